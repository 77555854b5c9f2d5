/*
 * Gives AbstractUploadTask the video source path, extension and type, and writes the uploaded URL
 * back into the shared UploadModel.
 */
package unnamed

import java.util.concurrent.CountDownLatch

class VideoUploader constructor(
        doneSignal: CountDownLatch,
        uploadModel: UploadModel,
        callback: (progress: Float) -> Unit
) : AbstractUploadTask(doneSignal, uploadModel, callback) {
    private val model = uploadModel
    override fun getInputPath() = model.sourcePath

    /**
     * Falls back to "mp4" when no extension is found in the source path.
     */
    override fun getFileExtension() = StatusUtils.getFileExtension(model.sourcePath) ?: "mp4"

    override fun getUploadType() = "video"

    override fun setResultUrl(url: String) {
        model.sourceUrl = url
    }
}
