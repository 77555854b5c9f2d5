/*
 * Shows a share panel for a ShareModel passed in the launching Intent, or skips the panel when a
 * preset channel is given and reports itself available, and hands the chosen channel to a
 * ShareDispatcher. The interactive paths end with finish(): cancel or background taps, a custom
 * menu entry, or the dispatcher's callback after it reports the result. Back presses cancel
 * interceptors that are still running, and activity results are forwarded to the selected
 * package's handler.
 */
package com.quadetec.commonui.share.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.commonui.share.ui.widget.SharePanel
import com.quadetec.sticker.R

import unnamed.ApkCopyInterceptor
import unnamed.ShareDispatcher
import unnamed.ShareInterceptor
import unnamed.ShareLauncher
import unnamed.SharePackage
class ShareActivity : AppCompatActivity() {

    private lateinit var shareHandler: ShareDispatcher
    private var shareModel: ShareModel? = null
    private var shareChannel: SharePackage? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // Assigning the modified attributes back to the window is what makes it apply the full
        // width.
        val attributes = window.attributes.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        window.attributes = attributes
        intent?.apply {
            shareModel = getParcelableExtra("share_model")
            shareChannel = getSerializableExtra("share_channel") as SharePackage?
        }
        // Without a model there is nothing to share, so the activity closes before the dispatcher
        // is created.
        if (null == shareModel) {
            finish()
            return
        }
        shareHandler = ShareLauncher.createDispatcher()
        val shareContainer = findViewById<ConstraintLayout>(R.id.share_container)
        // stays hidden when a preset channel takes the share directly
        shareContainer.visibility = View.INVISIBLE
        // A preset channel that reports itself available starts the share at once, and the early
        // return skips all panel setup.
        shareChannel?.takeIf {
            it.isAvailable(this@ShareActivity)
        }?.let {
            startShare(shareChannel == SharePackage.APK, it)
            return
        }
        shareContainer.visibility = View.VISIBLE
        findViewById<TextView>(R.id.share_cancel).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.share_activity).setOnClickListener {
            finish()
        }
        // The standalone APK icon always shares through SHARE_APP_TITLE with the APK copy
        // interceptor attached.
        findViewById<ImageView>(R.id.share_apk).setOnClickListener {
            startShare(true, SharePackage.SHARE_APP_TITLE)
        }
        findViewById<SharePanel>(R.id.share_panel).apply {
            mChannelClickListener = { channel ->
                startShare(channel == SharePackage.APK, channel)
            }
            mCustomMenuClickListener = { channel ->
                shareHandler.selectCallback?.invoke(channel)
                finish()
            }
        }
        val targets = shareHandler.targets
        val packages = shareHandler.packages
        findViewById<SharePanel>(R.id.share_panel).setData(targets, packages)
    }

    private fun startShare(hasApkEntry: Boolean, channel: SharePackage) {
        // The copy interceptor is added to the dispatcher's interceptor list before share() is
        // called for this channel.
        if (hasApkEntry) {
            shareHandler.interceptors.add(ApkCopyInterceptor(this))
        }

        shareHandler.share(
            findViewById(R.id.share_container),
            shareModel!!,
            channel
        ) { result ->
            shareHandler.resultCallback?.invoke(result, channel)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed() starts closing the activity, and then any interceptor still in
        // STATE_RUNNING is cancelled.
        shareHandler.interceptors.forEach {
            if (it.state == ShareInterceptor.InterceptorState.STATE_RUNNING) {
                it.cancel()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is forwarded only when a package is selected and has a handler, and only the
        // request and result codes are passed on.
        shareHandler.selectedPackage?.handler?.onActivityResult(requestCode, resultCode)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
