/*
 * Runs one file upload on a worker thread and reports the outcome through a shared CountDownLatch
 * that a waiting handler blocks on. Subclasses choose the path, extension and upload type, and
 * store the returned URL in the model. run passes these to UploadClient and maps its progress,
 * message and error callbacks onto progressCallback, success and the latch.
 */
package unnamed

import android.text.TextUtils

import java.util.concurrent.CountDownLatch

abstract class AbstractUploadTask(
    private val doneSignal: CountDownLatch,
    private val uploadModel: UploadModel,
    val progressCallback: (Float) -> Unit,
) : Runnable {

    /**
     * The waiting handler reads this only after await returns. The latch count-down gives that
     * read a happens-before edge, so a plain field is enough.
     */
    var success = false

    override fun run() {
        val inputPath = getInputPath()
        val fileExtension = getFileExtension()
        val uploadType = getUploadType()
        // isEmpty is true for null as well, so a task with no file counts as done and successful,
        // and the !! below cannot see null.
        if (TextUtils.isEmpty(inputPath)) {
            success = true
            doneSignal.countDown()
            return
        }

        UploadClient.upload(inputPath!!, fileExtension, uploadType, object : TaskReporter {
            override fun onProgress(objectKey: String, progress: Float) {
                progressCallback(progress)
            }

            override fun onMessage(objectKey: String, url: String) {
                success = true
                setResultUrl(url)
                doneSignal.countDown()
            }

            override fun onError(objectKey: String) {
                success = false
                doneSignal.countDown()
            }
        })

    }

    abstract fun getInputPath(): String?

    abstract fun getFileExtension(): String?

    abstract fun getUploadType(): String?

    abstract fun setResultUrl(url: String)
}
