/*
 * Read-only holder of a value, covariant in T.
 */
package unnamed

interface Lazy<out T> {
    val value: T
}
