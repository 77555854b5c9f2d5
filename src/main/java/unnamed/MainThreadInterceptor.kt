/*
 * Last link of every chain: posts the package handler's share call onto the main looper and never
 * calls proceed, so the chain stops here.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quadetec.commonui.share.model.ShareModel

class MainThreadInterceptor(private val context: Context, private val callback: (Boolean) -> Unit) : ShareInterceptor(1000) {

    override fun handle(shareModel: ShareModel, sharePackage: SharePackage) {
        Handler(Looper.getMainLooper()).post {
            sharePackage.handler.share(context, shareModel, callback)
        }
    }
}
