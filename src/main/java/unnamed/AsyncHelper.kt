package unnamed

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

typealias AsyncContext = AnkoAsyncContext<*>

/**
 * Runs tasks off the main thread with the receiver they report back to (Anko's doAsync).
 */
object AsyncHelper {
    @JvmStatic
    fun <T> execute(receiver: T, task: (AnkoAsyncContext<T>) -> Unit) {
        receiver.doAsync(task)
    }
}
