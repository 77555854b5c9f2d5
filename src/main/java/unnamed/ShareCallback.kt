/*
 * Shares a status once its file has been fetched: onMessage wraps the string it receives as the
 * file path of a type-1 share model and passes it, with a favorite-status view event, to
 * ShareActions.shareByChannel.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.business.status.bean.RemoteStatus

class ShareCallback(private val status: RemoteStatus, private val context: Context) : LoadStateListener {

    override fun onRetry() {

    }

    override fun onMessage(downloadUrl: String?) {

        val shareModel = ShareModel(type = 1, filePath = downloadUrl)
        val contentViewEvent = ContentViewEvent(
            PageType.FAVORITE.className,
            TabType.FAVORITE_STATUS,
            ContentType.STATUS,
            status.id.toString()
        )
        // The stored context must be an Activity, or this cast throws ClassCastException.
        ShareActions.shareByChannel(
            context as Activity,
            shareModel,
            contentViewEvent,
            1
        )

    }
}
