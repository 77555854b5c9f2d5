/*
 * Static factory that wraps an initializer in a SynchronizedLazy.
 */
package unnamed

internal open class LazyFactory {

    companion object {

        fun <T> create(initializer: () -> T): Lazy<T> {
            return SynchronizedLazy(initializer)
        }
    }
}
