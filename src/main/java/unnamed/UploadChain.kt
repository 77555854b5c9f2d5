/*
 * Wraps the first handler of a step chain and watches every message the steps send.
 * StateTrackingCallback sits between the steps and the caller's callback. It keeps running in step
 * with the start and end states and remembers which handler reported last, so cancel reaches the
 * step that is active now.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

class UploadChain private constructor(val handler: UploadHandler) {

    private var currentHandler: UploadHandler? = null
    private var currentMessage: UploadMessage? = null
    val running = AtomicBoolean(false)

    /**
     * Runs the steps in order; the callback hears each step's progress and the end.
     */
    fun start(callback: (UploadHandler, UploadMessage) -> Unit) {
        // For a successful video upload the reporters are Start (START), Concurrent (PROGRESS),
        // Remote (PROGRESS at 1) and Finish (SUCCESS). FileCheck and Thumbnail send nothing when
        // they pass.
        handler.start(StateTrackingCallback(this, callback))
    }

    fun cancel() {
        // Only the handler that last sent a message is cancelled, which clears its successor;
        // before the first message this does nothing.
        currentHandler?.cancel()
    }

    internal class StateTrackingCallback(
        private val chain: UploadChain,
        private val callback: (UploadHandler, UploadMessage) -> Unit
    ) : (UploadHandler, UploadMessage) -> Unit {

        override fun invoke(handler: UploadHandler, message: UploadMessage) {
            if (message.uploadState == UploadState.START) {
                chain.running.set(true)
            }
            if (message.uploadState == UploadState.CANCEL || message.uploadState == UploadState.FAIL
                || message.uploadState == UploadState.SUCCESS
            ) {
                // FAIL, CANCEL and SUCCESS each end a run, so running goes back to false on any of
                // them.
                chain.running.set(false)
            }

            chain.currentHandler = handler
            chain.currentMessage = message
            callback(handler, message)
        }

    }

    companion object {
        /**
         * Check the file, make a video's cover, upload both, register them with the backend, finish.
         */
        fun create(model: UploadModel) = UploadChain(
            StartUploadHandler(model, FileCheckUploadHandler(model, ThumbnailUploadHandler(model,
                ConcurrentUploadHandler(model, RemoteUploadHandler(model, FinishUploadHandler(model))))))
        )
    }
}
