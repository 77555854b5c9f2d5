/*
 * Treats null and empty collections alike, for Java callers.
 */
package unnamed

object CollectionUtils {
    @JvmStatic
    fun isCollectionEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
