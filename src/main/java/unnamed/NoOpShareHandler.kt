/*
 * Handler for menu entries: share does nothing and never calls the callback; results are ignored.
 */
package unnamed

import android.content.Context
import com.quadetec.commonui.share.model.ShareModel

class NoOpShareHandler : ShareHandler {
    override fun share(context: Context, shareModel: ShareModel, callback: (Boolean) -> Unit) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int) {

    }
}
