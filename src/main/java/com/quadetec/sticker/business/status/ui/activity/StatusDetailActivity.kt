/*
 * Shows the status passed in the status extra. It builds a MediaModel, asks ViewFactory for an
 * image, video or empty view and adds it to the container. It then gives the view model a
 * presenter strategy bound to the two LiveData fields that drive the download button. The
 * favourite button follows the view model's visible value, and the player receives the resume,
 * pause and destroy calls. start opens the activity, putting the status under the key that
 * onCreate reads.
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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.quadetec.sticker.R
import com.quadetec.sticker.business.status.bean.StatusBase
import com.quadetec.sticker.business.status.bean.StatusFrom
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.common.media.MediaModel
import com.quadetec.sticker.commonui.BaseActivity
import com.quadetec.sticker.commonui.widget.DownloadBtn
import unnamed.AppConfig
import unnamed.DetailView
import unnamed.FavoriteManager
import unnamed.LocalStatusDetailStrategy
import unnamed.StatusDetailVideoVMStrategy
import unnamed.StatusDetailViewModel
import unnamed.TaskState
import unnamed.ViewFactory
import unnamed.ViewUtils

/**
 * One status full screen, in the preview's layout, with its favourite, download, share-to-WhatsApp and mute
 * buttons.
 */
class StatusDetailActivity : BaseActivity() {
    /**
     * Null until onCreate reads the extra, and stays null when the extra is missing and the
     * activity finishes.
     */
    var status: StatusBase? = null
        private set
    private var player: DetailView? = null
    private lateinit var viewModel: StatusDetailViewModel
    /**
     * Written by the presenter strategy after bindState and observed in onCreate to redraw the
     * download button.
     */
    private val downloadState = MutableLiveData<TaskState>()
    private val progress = MutableLiveData<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_preview)
        // A missing extra, or one that is not a StatusBase, ends the activity before any view is
        // wired; return finish() also leaves onCreate.
        val status = intent.getSerializableExtra("status") as? StatusBase ?: return finish()
        this.status = status
        viewModel = ViewModelProviders.of(this).get(StatusDetailViewModel::class.java)
        FavoriteManager.addListener(viewModel)

        val container = findViewById<FrameLayout>(R.id.status_detail_container)
        // The last argument marks a saved file, true only for a LOCAL status.
        val model = MediaModel(status.statusType, status.getDownloadUrl(), status.coverUrl, status.width, status.height,
            status.statusFrom == StatusFrom.LOCAL)
        val muteView = findViewById<AppCompatImageView>(R.id.image_status_mute)
        // INVISIBLE rather than GONE keeps the mute button's space in the layout for images.
        muteView.visibility = if (status.statusType == StatusType.VIDEO) View.VISIBLE else View.INVISIBLE
        // Any type other than IMAGE or VIDEO gets an empty view built on the container.
        player = when (status.statusType) {
            StatusType.IMAGE -> ViewFactory.createMediaHostView(this, model)
            StatusType.VIDEO -> ViewFactory.createMediaHostConfigView(this, model, true, false)
            else -> ViewFactory.createEmptyView(container)
        }
        container.addView(player?.getView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))

        // Video statuses get StatusDetailVideoVMStrategy and every other type gets
        // LocalStatusDetailStrategy. bindState hands the strategy the two LiveData fields observed
        // below.
        viewModel.presenter = (if (status.statusType == StatusType.VIDEO) StatusDetailVideoVMStrategy(this, status)
        else LocalStatusDetailStrategy(this, status)).also { it.bindState(downloadState, progress) }

        // The icon starts from the stored mute setting. Each tap then shows the state that
        // toggleMute returns, where true means muted.
        ViewUtils.setImageRes(muteView, if (AppConfig.isVideoMuted()) R.drawable.ic_video_muted else R.drawable.ic_video_unmuted)
        muteView.setOnClickListener {
            player?.let { ViewUtils.setImageRes(muteView, if (it.toggleMute()) R.drawable.ic_video_muted else R.drawable.ic_video_unmuted) }
        }
        findViewById<AppCompatImageView>(R.id.image_status_close).setOnClickListener { finish() }
        findViewById<AppCompatImageView>(R.id.image_status_option).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.image_status_whats).setOnClickListener { viewModel.onHostStart(this) }

        val downloadButton = findViewById<DownloadBtn>(R.id.image_status_download)
        downloadButton.setOnClickListener { viewModel.onHostStop(this) }
        // START shows progress 0. Any other state besides SUCCESS, including null, shows the
        // undownloaded look.
        downloadState.observe(this) { state ->
            when (state) {
                TaskState.SUCCESS -> downloadButton.showDownloaded()
                TaskState.START -> downloadButton.showDownloading(0)
                else -> downloadButton.showUndownloaded()
            }
        }
        // Each posted progress value shows the button downloading at that value, whatever
        // downloadState holds.
        progress.observe(this) { downloadButton.showDownloading(it) }

        val collection = findViewById<AppCompatImageView>(R.id.image_status_collection)
        // A saved status has no server id to favourite, as in the preview of saved files.
        if (status.statusFrom == StatusFrom.LOCAL) collection.visibility = View.GONE
        // The starting favourite state is the fav field of a RemoteStatus; any other status starts
        // unselected.
        var favorite = (status as? com.quadetec.sticker.business.status.bean.RemoteStatus)?.fav ?: false
        collection.isSelected = favorite
        // favorite is a local var so that the click handler sees the latest value posted by the
        // view model.
        viewModel.visible.observe(this) { favorite = it; collection.isSelected = it }
        collection.setOnClickListener {
            // A favourite status records a click and any other status records a view. favorite
            // holds fav until visible posts a value.
            if (favorite) StatusDetailViewModel.recordStatusClick(it, status)
            else StatusDetailViewModel.recordStatusView(it, status)
        }
    }

    /**
     * The player follows the activity's resume, pause and destroy so playback tracks the screen's
     * lifecycle.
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

    /**
     * The status goes in as a Serializable extra under "status", the key that onCreate reads back.
     */
    companion object Launcher {
        fun start(context: Context, status: StatusBase) {
            val intent = Intent(context, StatusDetailActivity::class.java)
            intent.putExtra("status", status)
            context.startActivity(intent)
        }
    }
}
