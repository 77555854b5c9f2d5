package unnamed

/**
 * What a video controller drives: play state, position and length in milliseconds.
 */
interface MediaPlayerController {
    val isPlaying: Boolean
    val currentPosition: Int
    val duration: Int

    /**
     * False when the video can't start yet.
     */
    fun start(): Boolean

    fun pause()
}

/**
 * What a player tells its on-screen controller.
 */
interface MediaController {
    fun setMediaPlayerController(mediaPlayerController: MediaPlayerController?)
    fun showLoading()
    fun hideLoading()
    fun hideControllerBar()
    fun updateProgress()
    fun resume()
    fun autoPause()
    fun release()
    fun updateDuration()
    fun onPrepared()
}

enum class InvokeType {
    CONTROLLER_BAR
}

class InvokeRequest(val type: InvokeType)

/**
 * Takes requests that a controller makes of its host.
 */
fun interface MediaControllerInvoker {
    fun invoke(request: InvokeRequest)
}

enum class PlayerEventType {
    FIRST_FRAME
}

class PlayerEvent(val type: PlayerEventType)

fun interface PlayerListener {
    fun onPlayerEvent(playerEvent: PlayerEvent)
}
