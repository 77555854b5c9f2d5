/*
 * Share step that, when a model carries only a remote image URL, downloads that image into the
 * pictures folder and passes the local path on. A model that already holds URIs, a file, a video
 * or a local image, or that has no image URL, goes to proceed unchanged. The download reports back
 * asynchronously, so a flag set by cancel stops a late callback from proceeding.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.quadetec.commonui.share.model.ShareModel

class FileShareStep(private val context: Context) : ShareInterceptor(600) {

    /**
     * Set by cancel and checked in both download callbacks.
     */
    private var canceled = false

    override fun handle(shareModel: ShareModel, sharePackage: SharePackage) {
        // 发送多个文件
        if (shareModel.uris != null && shareModel.uris!!.size > 0) {
            proceed(shareModel, sharePackage)
            return
        }

        // 发送文件
        if (shareModel.fileUri != null || !TextUtils.isEmpty(shareModel.filePath)) {
            proceed(shareModel, sharePackage)
            return
        }

        // 发送视频
        if (shareModel.videoUri != null || !TextUtils.isEmpty(shareModel.videoPath)) {
            proceed(shareModel, sharePackage)
            return
        }

        if (shareModel.imageUri != null || !TextUtils.isEmpty(shareModel.imagePath)) {
            proceed(shareModel, sharePackage)
            return
        }

        // 需要下载的文件需要做下载处理
        if (TextUtils.isEmpty(shareModel.imageUrl)) {
            proceed(shareModel, sharePackage)
            return
        }

        // If getFileName returns null, the !! on the next line throws.
        val name = StatusUtils.getFileName(shareModel.imageUrl)
        val saveFile = PathManager.getPictureFile(name!!)
        if (saveFile == null) {
            proceed(shareModel, sharePackage)
            return
        }
        FileDownloader.download(context, shareModel.imageUrl, saveFile, object : LoadStateListener {
            override fun onMessage(message: String?) {
                if (!canceled) {
                    // The message is taken as the saved file's path, so later steps see imagePath
                    // set and treat the image as local.
                    shareModel.imagePath = message
                    proceed(shareModel, sharePackage)
                }
            }

            override fun onRetry() {
                if (!canceled) {
                    // On retry the model goes on without a local image path.
                    proceed(shareModel, sharePackage)
                }
            }
        })
    }

    override fun cancel() {
        super.cancel()
        canceled = true
    }
}
