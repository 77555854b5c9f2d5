/*
 * Opens a share with no target package through ShareUtil with request code 2; content kind follows
 * the model (type 0), and only results for code 2 reach the callback, true when RESULT_OK.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.quadetec.commonui.share.model.ShareModel

@SuppressLint("StaticFieldLeak")
class SystemShareHandler : ShareHelper() {

    /**
     * Replaced on every share, since SharePackage.SYSTEM holds one instance.
     */
    private var callback: ((Boolean) -> Unit)? = null

    override fun share(context: Context, shareModel: ShareModel, callback: (Boolean) -> Unit) {
        this.callback = callback
        ShareUtil.shareContent(context,
                getMimeType(shareModel),
                getShareText(shareModel),
                getShareUri(context, shareModel),
                shareModel.uris,
                null,
                2//系统分享请求码,与whatsapp的区分
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int) {
        when (requestCode) {
            2 -> callback?.invoke(resultCode == Activity.RESULT_OK)
        }
    }
}
