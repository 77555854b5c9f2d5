/*
 * Wraps Kotlin's lazy, whose default mode is synchronized, and exposes only its value.
 */
package unnamed

/**
 * Runs the initializer once, on the first read, under a lock, and keeps its value.
 */
internal class SynchronizedLazy<out T>(initializer: () -> T) : Lazy<T> {
    private val delegate = lazy(initializer)

    override val value: T
        get() = delegate.value
}
