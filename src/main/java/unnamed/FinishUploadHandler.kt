/*
 * Last step of the chain: it has no successor and reports SUCCESS with code 4, which the chain
 * treats as an end state.
 */
package unnamed

class FinishUploadHandler(uploadModel: UploadModel) : BaseUploadHandler(uploadModel, null) {

    override fun isLast() = true

    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        if (!super.start(callBack)) {
            return false
        }
        callBack(this, UploadMessage(4, uploadState = UploadState.SUCCESS))
        return true
    }
}
