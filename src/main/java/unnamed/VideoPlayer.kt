/*
 * Wraps a VideoView created for the host activity and drives an optional MediaController through
 * playback. The expected order is prepare to install the listeners, then setPlaybackListener, then
 * setDataSource to start loading. Once the media is prepared, the player is stored, the mute
 * setting applied, the controller wired and updated, and playback starts on its own. Listeners
 * hear only the first-frame event, and an error only hides the loading indicator.
 */
package unnamed

import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.VideoView
import java.io.File

/**
 * Plays one video in a VideoView, reports to its controller and tells listeners when the first frame shows.
 */
class VideoPlayer(host: Activity) : MediaPlayerController {
    private val videoView = VideoView(host)
    private val listeners = mutableListOf<PlayerListener>()
    private var controller: MediaController? = null
    /**
     * Set only in the prepared callback and cleared in destroy. start refuses to play while it is
     * null, and a mute change made before then is remembered and applied once it is set.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var mute = false

    override val isPlaying get() = videoView.isPlaying
    override val currentPosition get() = videoView.currentPosition
    override val duration get() = videoView.duration

    fun getView(): View = videoView

    fun prepare() {
        videoView.setOnPreparedListener { player ->
            mediaPlayer = player
            applyMute()
            controller?.setMediaPlayerController(this)
            controller?.updateDuration()
            controller?.hideLoading()
            controller?.onPrepared()
            start()
        }
        videoView.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                listeners.forEach { it.onPlayerEvent(PlayerEvent(PlayerEventType.FIRST_FRAME)) }
            }
            // Returning false leaves other info events to default handling.
            false
        }
        videoView.setOnErrorListener { _, _, _ ->
            controller?.hideLoading()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            true
        }
    }

    fun addPlayerListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    fun setPlaybackListener(controller: MediaController) {
        this.controller = controller
    }

    /**
     * A URL or a local path.
     */
    fun setDataSource(source: String?) {
        source ?: return
        controller?.showLoading()
        val uri = Uri.parse(source)
        // A string without a scheme, such as /sdcard/a.mp4, is treated as a file path, while one
        // with a scheme, such as content: or https:, is passed on as it is.
        if (uri.scheme == null) videoView.setVideoURI(Uri.fromFile(File(source))) else videoView.setVideoURI(uri)
    }

    fun setMute(mute: Boolean) {
        this.mute = mute
        applyMute()
    }

    private fun applyMute() {
        val volume = if (mute) 0f else 1f
        mediaPlayer?.setVolume(volume, volume)
    }

    override fun start(): Boolean {
        if (mediaPlayer == null) return false
        videoView.start()
        return true
    }

    override fun pause() {
        videoView.pause()
    }

    fun onResume() {
        controller?.resume()
    }

    fun onPause() {
        controller?.autoPause()
    }

    fun destroy() {
        // The controller is released first, then playback stops and the player reference is
        // dropped, so a later start returns false.
        controller?.release()
        videoView.stopPlayback()
        mediaPlayer = null
    }
}
