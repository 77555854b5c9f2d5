/*
 * Shares and downloads video statuses for the detail page. bindState registers one listener with
 * DownloadFileManager for this status's download URL and onCleared removes it, so the two calls
 * must be paired. Sharing a remote status starts the managed download, and the listener shares the
 * file once it completes; a local status is shared directly by sourceUrl. The listener turns
 * start, progress, cancel, error and completion into posts on downloadState and progress. Cancel,
 * error and a completed share also clear the stored activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.business.status.bean.StatusBase
import com.quadetec.sticker.business.status.bean.StatusFrom
import io.reactivex.schedulers.Schedulers

class StatusDetailVideoVMStrategy(private val context: Context,
                                           val status: StatusBase) : StatusDetailStrategy {

    private var downloadState: MutableLiveData<TaskState>? = null
    private var activity: Activity? = null
    private var progress: MutableLiveData<Int>? = null

    override fun bindState(downloadState: MutableLiveData<TaskState>,
                           progress: MutableLiveData<Int>) {
        this.downloadState = downloadState
        this.progress = progress

        // Registers before any download starts, so callbacks for this URL reach the LiveData just
        // stored. Reading downloadListener here also builds the lazy object.
        DownloadFileManager.getInstance().addListener(status.getDownloadUrl(), downloadListener)
    }

    override fun share(activity: Activity) {
        this.activity = activity

        if (status.statusFrom == StatusFrom.REMOTE) {
            download(activity)
        } else {
            val contentViewEvent = ContentViewEvent(
                    PageType.STATUS_DETAIL.className, null,
                    ContentType.STATUS, "-1")
            val shareModel = ShareModel(type = 1, videoPath = status.sourceUrl)
            ShareActions.shareByChannel(activity, shareModel, contentViewEvent, 2)
        }
    }

    /**
     * Does not set activity, so a download started here only saves the file unless share stored an
     * activity earlier.
     */
    override fun download(activity: Activity) {
        if (status.statusFrom == StatusFrom.REMOTE) {
            DownloadFileManager.getInstance().download(activity.window.decorView,
                    status.getDownloadUrl(), downloadListener, PageContentEvent(
                    PageType.STATUS_DETAIL.className, null,
                    ContentType.STATUS, status.id.toString()))
        }  else {
            checkLocalStatus(status)
        }
    }

    private fun checkLocalStatus(status: StatusBase) {
        downloadState?.postValue(TaskState.START)
        // Posts a fixed 10 percent at once. The copy below reports no further progress, so the
        // next change observers see is SUCCESS or ERROR.
        progress?.postValue(10)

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
        DownloadFileManager.getInstance().removeListener(status.getDownloadUrl(), downloadListener)
        activity = null
    }

    /**
     * Built once on first use, so bindState, download and onCleared all pass the same instance,
     * and removeListener can match the one that was added.
     */
    private val downloadListener by lazy {
        object : DownloadTaskManager.DownloadCallback {
            override fun onProgress(url: String?, path: String?, current: Long, total: Long) {
                // A zero total would divide by zero, so such updates are dropped. Example: current
                // 2,500,000 of total 10,000,000 gives 250,000,000 / 10,000,000 = 25. Multiplying
                // before dividing in Long keeps whole percents.
                if (total == 0L) {
                    return
                }

                // Progress in percent
                progress?.postValue(((current * 100) / total).toInt())
            }

            override fun onStarted(url: String?, path: String?) {
                downloadState?.postValue(TaskState.START)
            }

            override fun onCanceled(url: String?, path: String?) {
                downloadState?.postValue(TaskState.CANCELED)
                // Cleared so a later completion for this URL saves without sharing.
                activity = null
            }

            override fun onCompleted(url: String?, path: String?) {
                downloadState?.postValue(TaskState.SUCCESS)

                // Only a download begun through share shares on completion, and only once, because
                // activity is reset right after.
                if (activity != null) {
                    val contentViewEvent = ContentViewEvent(
                        PageType.STATUS_DETAIL.className, null,
                        ContentType.STATUS, status.id.toString()
                    )
                    val shareModel = ShareModel(
                        type = 1,
                        videoPath = path
                    )
                    ShareActions.shareByChannel(
                        activity!!, shareModel,
                        contentViewEvent, 2
                    )

                    activity = null
                }
            }

            override fun onError(url: String?, path: String?) {
                downloadState?.postValue(TaskState.ERROR)
                activity = null
            }
        }
    }

}
