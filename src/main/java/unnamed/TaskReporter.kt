/*
 * Callbacks for named float progress, error text and titled messages.
 */
package unnamed

interface TaskReporter {
    fun onProgress(name: String, progress: Float)
    fun onError(message: String)

    fun onMessage(title: String, message: String)
}
