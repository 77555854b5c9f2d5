/*
 * Callback for a load's message, which may be null, and a retry request.
 */
package unnamed

interface LoadStateListener {
    fun onMessage(message: String?)
    fun onRetry()
}
