/*
 * Keeps the options, callbacks and interceptors of the last accepted launch in process-wide state
 * and opens ShareActivity with the share model; createDispatcher builds a ShareDispatcher from
 * that stored state. Launches less than 500 ms apart are dropped.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.commonui.share.ui.activity.ShareActivity

object ShareLauncher {

    private var lastLaunchTime = 0L
    private var options: ShareOptions? = null
    private var resultCallback: ((Boolean, SharePackage) -> Unit)? = null
    private var selectCallback: ((SharePackage) -> Unit)? = null
    private var interceptors: List<ShareInterceptor>? = null

    /**
     * Shortcut for sharing straight to one package, with no package list or select callback.
     */
    fun launch(context: Context, shareModel: ShareModel, sharePackage: SharePackage, interceptors: List<ShareInterceptor>?, callback: (Boolean, SharePackage) -> Unit) {
        launch(context, shareModel, sharePackage, null, interceptors, callback, null)
    }

    fun launch(
        context: Context,
        shareModel: ShareModel,
        sharePackage: SharePackage?,
        packages: List<SharePackage>? = null,
        interceptors: List<ShareInterceptor>? = null,
        callback: (Boolean, SharePackage) -> Unit,
        selectCallback: ((SharePackage) -> Unit)? = null) {

        val optionsBuilder = ShareOptions.Builder()
        optionsBuilder.packages = packages
        optionsBuilder.sharePackage = sharePackage
        val launchOptions = optionsBuilder.build()
        val now = System.currentTimeMillis()

        // A launch at 1300 ms after one at 1000 ms is dropped without calling its callback; one at
        // 1600 ms passes, since 600 ≥ 500.
        if (lastLaunchTime <= 0 || (now - lastLaunchTime) >= 500L) {
            this.options = launchOptions
            this.resultCallback = callback
            this.interceptors = interceptors
            this.selectCallback = selectCallback

            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra("share_model", shareModel)
            // The channel extra is added only when a package was given.
            launchOptions.sharePackage?.let { intent.putExtra("share_channel", it) }
            context.startActivity(intent)

            lastLaunchTime = System.currentTimeMillis()
        }
    }

    internal fun createDispatcher() : ShareDispatcher {
        // Before any accepted launch all stored values are null, which gives a dispatcher with no
        // targets.
        return ShareDispatcher(options, resultCallback, selectCallback, interceptors)
    }
}
