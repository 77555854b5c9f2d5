/*
 * Common base for the chain's steps: start checks the network first, and notifyResult either
 * starts the next step with the same callback or ends the chain with success, cancel or failure.
 * cancel and notifyResult both lock on the handler, so a cancel is either fully seen or not seen
 * at all when the next move is chosen.
 */
package unnamed

import android.content.Context

import com.quadetec.sticker.App

open class BaseUploadHandler(private val uploadModel: UploadModel, private var nextHandler: UploadHandler?) :
    UploadHandler {

    private var canceled = false

    /**
     * Subclasses call this first and return at once on false; with no connection the step reports
     * FAIL with code 2 and nothing further runs.
     */
    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        val isNetworkConnected = NetworkUtil.isNetworkConnected(App.requireInstance() as Context)
        if (!isNetworkConnected) {
            callBack(this, UploadMessage(2, uploadState = UploadState.FAIL))
            return false
        }
        return true
    }

    fun notifyResult(callBack: (UploadHandler, UploadMessage) -> Unit) {
        synchronized(this) {
            if (nextHandler == null) {
                // A last step takes priority over the cancel flag. Otherwise a handler whose
                // successor was cleared by cancel reports CANCEL, and any other handler with no
                // successor reports FAIL.
                if (isLast()) {
                    callBack(this, UploadMessage(1, uploadState = UploadState.SUCCESS))
                } else if (canceled) {
                    callBack(this, UploadMessage(6, uploadState = UploadState.CANCEL))
                } else
                    callBack(this, UploadMessage(0, uploadState = UploadState.FAIL))
            } else {
                nextHandler?.start(callBack)
            }
        }
    }

    override fun cancel() {
        synchronized(this) {
            canceled = true
            // Dropping the successor makes a later notifyResult end the chain instead of going on.
            nextHandler = null
        }
    }

    open fun isLast() = false
}
