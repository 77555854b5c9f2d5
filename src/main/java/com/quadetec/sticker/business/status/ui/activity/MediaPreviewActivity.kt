/*
 * Shows one media item full screen, picking its view from the item's status type and hiding the
 * option, download, collection and whats buttons. The launcher puts a MediaModel into the intent
 * under "status_model". onCreate reads it back, gets a DetailView from ViewFactory and adds that
 * view to the detail container. The mute icon starts from AppConfig and then follows what the
 * player returns on each toggle. Resume, pause and destroy are passed on to the player.
 */
package com.quadetec.sticker.business.status.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.quadetec.sticker.R
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.common.media.MediaModel
import com.quadetec.sticker.commonui.BaseActivity
import com.quadetec.sticker.commonui.widget.DownloadBtn
import unnamed.AppConfig
import unnamed.AppInit
import unnamed.DetailView
import unnamed.ViewFactory
import unnamed.ViewUtils

class MediaPreviewActivity : BaseActivity() {
    /**
     * Stays null when no model arrives or its type matches no branch, so every later use goes
     * through a safe call.
     */
    private var player: DetailView? = null
    private var mediaModel: MediaModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_preview)

        intent?.run {
            mediaModel = getParcelableExtra<MediaModel>("status_model")
            mediaModel?.let {
                // Only VIDEO shows the mute icon. The unknown and image cases use INVISIBLE, so
                // the icon keeps its space in the layout.
                when (it.statusType) {
                    StatusType.UNKNOW -> {
                        findViewById<AppCompatImageView>(R.id.image_status_mute).visibility = View.INVISIBLE
                        val container = findViewById<FrameLayout>(R.id.status_detail_container)
                        player = ViewFactory.createEmptyView(container)
                    }
                    StatusType.IMAGE -> {
                        findViewById<AppCompatImageView>(R.id.image_status_mute).visibility = View.INVISIBLE
                        player = ViewFactory.createMediaHostView(this@MediaPreviewActivity, it)
                    }
                    StatusType.VIDEO -> {
                        findViewById<AppCompatImageView>(R.id.image_status_mute).visibility = View.VISIBLE
                        player = ViewFactory.createMediaHostConfigView(this@MediaPreviewActivity, it, true, false)
                    }
                    else -> Unit
                }
            }
        }
        val playerView = player?.getView()
        val container = findViewById<FrameLayout>(R.id.status_detail_container)
        // The player view fills the container and is centred in it.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        container.addView(playerView, params)

        // The first icon state comes from the stored setting, not from the player, so it is
        // correct before any tap.
        val mute = AppConfig.isVideoMuted()
        val muteIcon = findViewById<AppCompatImageView>(R.id.image_status_mute)
        ViewUtils.setImageRes(muteIcon, if (mute) R.drawable.ic_video_muted else R.drawable.ic_video_unmuted)
        findViewById<AppCompatImageView>(R.id.image_status_option).visibility = View.GONE
        findViewById<DownloadBtn>(R.id.image_status_download).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.image_status_collection).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.image_status_whats).visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.image_status_close).setOnClickListener { finish() }
        // The icon is redrawn from the value toggleMute returns, so it matches the player's state
        // after the tap. With no player, a tap does nothing.
        findViewById<AppCompatImageView>(R.id.image_status_mute).setOnClickListener {
            player?.run {
                val muted = toggleMute()
                val muteIcon2 = this@MediaPreviewActivity.findViewById<AppCompatImageView>(R.id.image_status_mute)
                ViewUtils.setImageRes(muteIcon2, if (muted) R.drawable.ic_video_muted else R.drawable.ic_video_unmuted)
            }
        }
    }

    /**
     * Forwarding each lifecycle call lets the player start, stop and release its content together
     * with the screen.
     */
    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    override fun onPause() {
        super.onPause()
        player?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.onDestroy()
    }

    companion object Launcher {
        // Runs once when the class is first loaded.
        init {
            AppInit.initialize()
        }

        /**
         * The extra key must match the one read in onCreate, or the preview opens with no model.
         */
        fun start(context: Context, mediaModel: MediaModel) {
            val intent = Intent(context, MediaPreviewActivity::class.java)
            intent.putExtra("status_model", mediaModel)
            context.startActivity(intent)
        }
    }
}
