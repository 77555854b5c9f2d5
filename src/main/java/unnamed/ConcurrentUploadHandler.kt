/*
 * Uploads the media files for the chain in parallel on a cached thread pool and blocks the calling
 * thread until they finish. An image needs one task and a video needs the video and its cover, and
 * the latch count matches the number of tasks. Only when every task reports success does the chain
 * move on through notifyResult; otherwise it ends with FAIL code 8.
 */
package unnamed

import com.quadetec.sticker.business.status.bean.StatusType

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class ConcurrentUploadHandler(private val uploadModel: UploadModel, nextHandler: UploadHandler?) :
    BaseUploadHandler(uploadModel, nextHandler) {

    private val executor = Executors.newCachedThreadPool()

    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        if (!super.start(callBack)) {
            return false
        }
        callBack(this, UploadMessage(0, uploadState = UploadState.PROGRESS))

        // Only IMAGE and VIDEO media are handled. Any other type ends with FAIL code 0, but start
        // still returns true.
        if (uploadModel.mediaType == StatusType.IMAGE) {
            val signal = CountDownLatch(1)
            val sourceTask = SourceUploadTask(signal, uploadModel) {
                callBack(this, UploadMessage(0, progress = it, uploadState = UploadState.PROGRESS))
            }
            executor.submit(sourceTask)
            signal.await()
            if (sourceTask.success) {
                notifyResult(callBack)
            } else {
                callBack(this, UploadMessage(8, uploadState = UploadState.FAIL))
            }
        } else if (uploadModel.mediaType == StatusType.VIDEO) {
            // Two count-downs are needed, one from each task, so await returns only after both
            // have finished.
            val signal = CountDownLatch(2)
            val videoTask = VideoUploader(signal, uploadModel) {
                callBack(this, UploadMessage(0, progress = it, uploadState = UploadState.PROGRESS))
            }
            // The cover's progress is ignored, so the progress the caller sees follows the video
            // upload alone.
            val coverTask = CoverUploadTask(signal, uploadModel) {
            }
            executor.submit(videoTask)
            executor.submit(coverTask)
            signal.await()
            if (videoTask.success && coverTask.success) {
                notifyResult(callBack)
            } else {
                callBack(
                    this, UploadMessage(
                        8,
                        uploadState = UploadState.FAIL
                    )
                )
            }
        } else {
            callBack(this, UploadMessage(0, uploadState = UploadState.FAIL))
        }
        return true
    }

    override fun cancel() {
        super.cancel()
        // Besides clearing the successor, also asks UploadClient to cancel all of its uploads.
        UploadClient.cancelAll()
    }
}
