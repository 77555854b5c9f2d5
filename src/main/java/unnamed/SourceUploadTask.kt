/*
 * Uploads the model's source file as an image, taking the extension from the path with jpg as the
 * fallback, and stores the returned URL in sourceUrl for RemoteUploadHandler.
 */
package unnamed

import java.util.concurrent.CountDownLatch

class SourceUploadTask(doneSignal: CountDownLatch, private val uploadModel: UploadModel,progressCallback: (Float) -> Unit) :
    AbstractUploadTask(doneSignal, uploadModel,progressCallback) {

    override fun getInputPath() = uploadModel.sourcePath

    override fun getFileExtension() = StatusUtils.getFileExtension(uploadModel.sourcePath)?:"jpg"

    override fun getUploadType() = "image"

    override fun setResultUrl(url: String) {
        uploadModel.sourceUrl = url
    }
}
