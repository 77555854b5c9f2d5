/*
 * Java-callable wrappers over Anko and the main looper. execute runs a task in the background with
 * a receiver, postToMain returns to the main thread through uiThread, and runOnUiThread posts
 * through a Handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Lets callers name the task context without its type argument.
 */
typealias AsyncContext = AnkoAsyncContext<*>

/**
 * Runs tasks off the main thread with the receiver they report back to (Anko's doAsync).
 */
object AsyncHelper {
    @JvmStatic
    fun <T> execute(receiver: T, task: (AnkoAsyncContext<T>) -> Unit) {
        receiver.doAsync(task)
    }

    /**
     * Runs the block on the main thread while the task's receiver is still there.
     */
    @JvmStatic
    fun postToMain(context: AnkoAsyncContext<*>, block: () -> Unit) {
        context.uiThread { block() }
    }

    /**
     * Posts the block to the main thread for the given owner.
     */
    @JvmStatic
    fun runOnUiThread(owner: Any, block: () -> Unit) {
        // A new Handler on the main looper posts the block, so it runs on a later turn of the main
        // loop even when called from the main thread.
        Handler(Looper.getMainLooper()).post(block)
    }
}
