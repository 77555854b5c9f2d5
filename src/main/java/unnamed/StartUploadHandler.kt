/*
 * First step of the chain: after the network check it reports START, which marks the chain as
 * running, then hands on to the next step.
 */
package unnamed

class StartUploadHandler(uploadModel: UploadModel, nextHandler: UploadHandler?) :
    BaseUploadHandler(uploadModel, nextHandler) {

    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        if (!super.start(callBack)) {
            return false
        }
        callBack(this, UploadMessage(0, uploadState = UploadState.START))
        notifyResult(callBack)
        return true
    }
}
