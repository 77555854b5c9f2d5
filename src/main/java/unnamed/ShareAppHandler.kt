/*
 * Sends content to WhatsApp through ShareUtil with request code 1, picking the MIME type and Uri
 * from the subclass's type, and reports the activity result back to the caller's callback.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.quadetec.commonui.share.model.ShareModel

@SuppressLint("StaticFieldLeak")
open class ShareAppHandler(private val type: Int = 0) : ShareHelper() {

    /**
     * Holds the callback of the latest share; since each SharePackage entry keeps one handler
     * instance, a newer share replaces it.
     */
    private var callback: ((Boolean) -> Unit)? = null

    final override fun share(context: Context, shareModel: ShareModel, callback: (Boolean) -> Unit) {
        this.callback = callback
        ShareUtil.shareContent(context,
                getMimeType(type, shareModel),
                getShareText(shareModel),
                getShareUri(context, type, shareModel),
                shareModel.uris,
                "com.whatsapp",
                1//whatsapp分享请求码,与系统分享的区分
        )
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            1 -> callback?.invoke(when (resultCode) {
                Activity.RESULT_OK -> true
                else -> false
            })
        }
    }
}
