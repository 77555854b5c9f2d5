/*
 * Share target contract: start a share, then take the activity result by request code.
 */
package unnamed

import android.content.Context
import com.quadetec.commonui.share.model.ShareModel

interface ShareHandler {
    fun share(context: Context, shareModel: ShareModel, callback: (Boolean) -> Unit)
    fun onActivityResult(requestCode: Int, resultCode: Int)
}
