/*
 * Share step that downloads a remote video through DownloadFileManager and hands on the model with
 * a local video path. Models that already carry URIs, a file or a local video, or that have no
 * video URL, pass straight to proceed. The download callbacks proceed on completion, error and
 * cancel alike, so the chain continues even when no file was obtained; only completion changes the
 * model.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.quadetec.commonui.share.model.ShareModel
import unnamed.DownloadTaskManager.DownloadCallback

class ViewShareStep(private val view: View,
                    private val eventModel: PageContentEvent) : ShareInterceptor(550) {
    /**
     * Kept so cancel can stop the download started for this URL.
     */
    private var pendingUrl: String? = null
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

        // 需要的url需要做下载处理
        pendingUrl = shareModel.videoUrl
        if (TextUtils.isEmpty(pendingUrl)) {
            proceed(shareModel, sharePackage)
            return
        }

        // 尝试下载视频
        DownloadFileManager.getInstance().download(view, pendingUrl, object : DownloadCallback {

            override fun onStarted(url: String, videoPath: String) {

            }

            override fun onProgress(url: String, videoPath: String, downloaded: Long, total: Long) {
                // ignore
            }

            // With videoPath set and videoUrl cleared, a later pass through this step or
            // FileShareStep proceeds without downloading again.
            override fun onCompleted(url: String, videoPath: String) {
                shareModel.videoPath = videoPath
                shareModel.videoUrl = null
                proceed(shareModel, sharePackage)
            }

            override fun onError(url: String, reason: String) {
                proceed(shareModel, sharePackage)
            }

            override fun onCanceled(url: String, reason: String) {
                proceed(shareModel, sharePackage)
            }
        }, eventModel)
    }

    /**
     * Cancels through the stored URL rather than a flag; the callbacks themselves do not check for
     * cancellation.
     */
    override fun cancel() {
        super.cancel()
        DownloadFileManager.getInstance().cancelDownload(pendingUrl)
    }
}
