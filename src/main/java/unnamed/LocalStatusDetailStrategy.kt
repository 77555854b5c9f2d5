/*
 * Shares and saves image statuses for the status detail page. share sends a local status straight
 * to ShareActions by its sourceUrl and sends any other status to download. download either fetches
 * a remote image with FileDownloader and shares the saved file once it succeeds, or copies a local
 * status file on a worker thread. Every outcome is posted to the downloadState given in bindState,
 * so bindState must run first or those posts are skipped.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.business.status.bean.StatusBase
import com.quadetec.sticker.business.status.bean.StatusFrom
import com.quadetec.sticker.business.status.bean.StatusType
import io.reactivex.schedulers.Schedulers

class LocalStatusDetailStrategy(private val context: Context,
                                         val status: StatusBase) : StatusDetailStrategy {

    private var downloadState: MutableLiveData<TaskState>? = null
    /**
     * Set by share and cleared after one share or by onCleared. A non-null value is what makes a
     * finished remote download go on to share.
     */
    private var activity: Activity? = null
    private var progress: MutableLiveData<Int>? = null

    override fun bindState(downloadState: MutableLiveData<TaskState>, progress: MutableLiveData<Int>) {
        this.downloadState = downloadState
        this.progress = progress
    }

    override fun share(activity: Activity) {
        this.activity = activity

        // A local status already has its file at sourceUrl, so it is shared at once without any
        // copy or state posts.
        if (status.statusFrom == StatusFrom.LOCAL) {
            val contentViewEvent = ContentViewEvent(
                    PageType.STATUS_DETAIL.className, null,
                    ContentType.STATUS, "-1")
            val shareModel = ShareModel(type = 1, imagePath = status.sourceUrl)
            ShareActions.shareByChannel(activity, shareModel, contentViewEvent, 1)

            return
        }

        download(activity)
    }

    override fun download(activity: Activity) {
        // Only images are handled here. Any other status type returns without posting even START.
        if (status.statusType != StatusType.IMAGE) {
            return
        }

        if (status.statusFrom == StatusFrom.REMOTE) {
            downloadAndShare()
        } else {
            checkLocalCache()
        }
    }

    private fun downloadAndShare() {
        val url = status.getDownloadUrl()
        val fileName = StatusUtils.getFileName(url)

        // Without a file name no target file can be made, so nothing is posted and nothing
        // downloads.
        if (TextUtils.isEmpty(fileName)) {
            return
        }

        val listener = object : LoadStateListener {

            override fun onMessage(filePath: String?) {
                downloadState?.postValue(TaskState.SUCCESS)

                // When download was called without a share before it, activity is null and the
                // file is only saved, not shared.
                if (activity != null) {
                    val contentViewEvent = ContentViewEvent(
                        PageType.STATUS_DETAIL.className, null,
                        ContentType.STATUS, status.id.toString()
                    )
                    val shareModel = ShareModel(
                        type = 1,
                        imagePath = filePath
                    )
                    ShareActions.shareByChannel(activity!!,
                            shareModel, contentViewEvent, 1)

                    // Reset so each share call shares at most once.
                    activity = null
                }
            }
           override fun onRetry() {
                downloadState?.postValue(TaskState.ERROR)
            }
        }

        downloadState?.postValue(TaskState.START)

        val file = PathManager.getPictureFile(fileName!!)
        file?.also {
            FileDownloader.download(context, url, it, listener)
        }
    }

    private fun checkLocalCache() {
        downloadState?.postValue(TaskState.START)

        // The copy runs off the main thread, so results go out with postValue. The copied file is
        // saved but not shared.
        Schedulers.newThread().scheduleDirect {
            val filePath = StatusUtils.copyStatusFile(status)
            val result = !TextUtils.isEmpty(filePath)

            if (result) {
                downloadState?.postValue(TaskState.SUCCESS)
            } else {
                downloadState?.postValue(TaskState.ERROR)
            }
        }
    }

    override fun onCleared() {
        activity = null
    }
}
