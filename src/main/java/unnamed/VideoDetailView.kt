/*
 * Shows a video as a detail page by building a player inside the inflated layout and wiring the
 * media controller to its playback callbacks. A cover image stays visible until the first frame
 * renders. Lifecycle calls from the host are forwarded to the player. onDestroy reports how long
 * the video was played before releasing the player. Mute is a global setting in AppConfig: the
 * main constructor can apply it on start, and toggleMute flips, applies and stores it.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.business.status.ui.activity.StatusDetailActivity
import com.quadetec.sticker.business.status.view.StatusVideoController
import com.quadetec.sticker.common.media.MediaModel
import java.io.File

class VideoDetailView(
    private val host: Activity,
    mediaModel: MediaModel,
    applyMuteSetting: Boolean,
    useDurationTopMargin: Boolean
) : DetailView {

    private val rootView: View = LayoutInflater.from(host).inflate(R.layout.layout_video_detail, null)
    private val player: VideoPlayer
    private val controller: StatusVideoController
    private val videoViewRoot: FrameLayout
    private lateinit var coverView: SimpleDraweeView
    /**
     * Hides the cover on the first rendered frame. coverView is assigned in init before this
     * listener is added to the player, so the lateinit field is already set when it fires.
     */
    private val listener: PlayerListener = object : PlayerListener {
        override fun onPlayerEvent(playerEvent: PlayerEvent) {
            if (playerEvent.type == PlayerEventType.FIRST_FRAME) {
                coverView.visibility = View.GONE
            }
        }
    }

    init {
        controller = rootView.findViewById(R.id.video_media_controller_root_view)
        // The controller gets the extra duration top margin only when asked.
        if (useDurationTopMargin) {
            controller.setDurationTopMargin(host.resources.getDimension(R.dimen.video_duration_top_margin))
        }
        coverView = rootView.findViewById(R.id.video_player_cover)
        videoViewRoot = rootView.findViewById(R.id.video_view_root_view)
        // create player
        player = VideoPlayer(host)
        // The player's view fills the video root and is centered within it.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
        )
        videoViewRoot.addView(player.getView(), layoutParams)
        // Listeners are attached before the data source is set, so events from loading the source
        // can reach the cover listener and the controller.
        player.prepare()
        player.addPlayerListener(listener)
        player.setPlaybackListener(controller)
        player.setDataSource(mediaModel.sourceUrl)
        // When applyMuteSetting is false, the player keeps its own default mute state.
        if (applyMuteSetting) {
            player.setMute(AppConfig.isVideoMuted())
        }
        loadCover(mediaModel)
    }

    private fun loadCover(mediaModel: MediaModel) {
        val url = mediaModel.coverUrl
        val width = mediaModel.width
        val height = mediaModel.height
        // An empty cover URL clears the image and skips cropping.
        if (TextUtils.isEmpty(url)) {
            coverView.setImageURI("")
            return
        }
        // Positive dimensions give a crop rect fitted to them. Otherwise, for example with width 0
        // or height -1, a 16:9 rect is used.
        val cropResult: CropRects.CropResult = if (width > 0 && height > 0) {
            CropRects.computeCropRect(coverView.context, width, height)
        } else {
            CropRects.computeSixteenNineRect(coverView.context)
        }

        // A rect with zero width or zero height also falls back to 16:9.
        val safeRect = if (cropResult.rect.width() == 0f || cropResult.rect.height() == 0f) {
            CropRects.computeSixteenNineRect(coverView.context)
        } else cropResult

        // Local media are file paths turned into file URIs, and other URLs are parsed as given.
        val coverUri = when {
        mediaModel.local -> {
            val file = File(url)
            Uri.fromFile(file)
        }
        else -> {
            Uri.parse(url)
         }
        }

        DraweeFitBinder.bindFit(coverView, coverUri, safeRect)
    }

    /**
     * This shorthand applies the stored mute setting and skips the duration top margin.
     */
    constructor(host: Activity, mediaModel: MediaModel) : this(host, mediaModel, true, false)

    override fun getView(): View {
        return rootView
    }

    override fun onResume() {
        player.onResume()
    }

    override fun onPause() {
        player.onPause()
    }

    override fun onDestroy() {
        // report video play duration
        if (host is StatusDetailActivity) {
            // The duration is read before player.destroy() below, while the player still holds it.
            // The report only runs when the host is a StatusDetailActivity, and statusId is null
            // if that activity has no status.
            val videoDuration = player.duration.toString()
            val statusId = host.status?.id
            UiEventReporter.reportVideoPlay(PageType.STATUS_DETAIL, statusId,
                videoDuration, controller.played)
        }
        player.destroy()
    }

    override fun toggleMute(): Boolean {
        // The new state comes from the stored setting, not from the player. For example, stored
        // false gives mute true, which is applied, saved, reported as event 10042 and returned.
        val mute = !AppConfig.isVideoMuted()
        player.setMute(mute)
        AppConfig.setVideoMute(mute)
        val map = EventParams().apply {
            putString("action", "clickMute")
            put("mute", mute)
        }
        DebugLog.debug(EventManager.getInstance(), "eventId : 10042 == $map")
        EventManager.getInstance().reportEvent("10042", map)
        return mute
    }

}
