/*
 * Uploads the video cover that ThumbnailUploadHandler stored as coverPath, always as a jpg image,
 * and keeps the returned URL in coverUrl for RemoteUploadHandler to send.
 */
package unnamed

import java.util.concurrent.CountDownLatch

class CoverUploadTask(doneSignal: CountDownLatch, private val uploadModel: UploadModel,progressCallback: (Float) -> Unit) :
    AbstractUploadTask(doneSignal, uploadModel,progressCallback) {

    override fun getInputPath() = uploadModel.coverPath

    override fun getFileExtension() = "jpg"

    override fun getUploadType() = "image"

    override fun setResultUrl(url: String) {
        uploadModel.coverUrl = url
    }
}
