/*
 * One shared thread runs every block in submission order, so blocks never overlap.
 */
package unnamed

import java.util.concurrent.Executors

/**
 * Runs a block on a background thread, for work that may not run on the main thread.
 */
object BackgroundExecutor {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
