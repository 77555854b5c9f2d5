/*
 * Blocks run in the order they are submitted, on one shared worker thread, so a slow block delays
 * every later one.
 */
package unnamed

import java.util.concurrent.Executors

/**
 * Runs request callbacks off the main thread, one after another.
 */
object UiRunner {
    private val executor = Executors.newSingleThreadExecutor()

    fun runAsync(block: () -> Unit) {
        executor.execute(block)
    }
}
