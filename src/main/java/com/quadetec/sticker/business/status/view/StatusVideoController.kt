/*
 * Overlay for a bound MediaPlayerController that provides a play/pause button, a controller bar
 * that hides itself after a countdown, a remaining-time label and a loading view. All timed UI
 * work goes through a private Handler whose messages call back into this class's MediaController
 * methods. The progress message re-posts itself every 200 ms once it has started.
 * setMediaPlayerController and updateDuration must run before play, pause or bar toggling can act,
 * because those need a player and a duration above zero. release drops every pending message.
 */
package com.quadetec.sticker.business.status.view

import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quadetec.sticker.R
import java.lang.ref.WeakReference
import unnamed.DurationFormatter
import unnamed.InvokeRequest
import unnamed.InvokeType
import unnamed.MediaController
import unnamed.MediaControllerInvoker
import unnamed.MediaPlayerController
class StatusVideoController : FrameLayout, MediaController {

    companion object {
        private const val HANDLER_MSG_LOADING = 1
        private const val HANDLER_MSG_LOADING_DONE = 2
        private const val HANDLER_MSG_CONTROLLER_BAR = 3
        private const val HANDLER_MSG_PROGRESS = 4
        /**
         * How long, in milliseconds, the bar stays visible before a HANDLER_MSG_CONTROLLER_BAR
         * message hides it.
         */
        private const val CONTROL_BAR_COUNTDOWN = 3000L
        /**
         * Interval, in milliseconds, between progress refreshes while the progress loop runs.
         */
        private const val DELAY_TIME_200 = 200L

        private fun getMediaPlayerController(controller: StatusVideoController) = controller.mediaPlayerController

        private fun formatDuration(duration: Long): String {
            return DurationFormatter.formatDuration(duration)
        }

        /**
         * Sets pauseFlag so that resume and autoPause leave a user pause alone. It also cancels
         * the hide timer, so the bar stays on screen while paused.
         */
        private fun pauseVideo(controller: StatusVideoController) {
            getMediaPlayerController(controller).let {
                if (it != null) {
                    controller.pauseFlag = true
                    it.pause()
                    controller.videoPlayBtn.setImageResource(R.drawable.ic_btn_play)
                    controller.handler.removeMessages(HANDLER_MSG_CONTROLLER_BAR)
                }
            }
        }

        /**
         * Does nothing until updateDuration has stored a positive duration. Removing and then
         * sending the progress message keeps only one progress loop running.
         */
        private fun playVideo(controller: StatusVideoController) {
            if (getMediaPlayerController(controller) != null && controller.duration > 0) {
                controller.handler.removeMessages(HANDLER_MSG_PROGRESS)
                controller.handler.sendEmptyMessage(HANDLER_MSG_PROGRESS)

                controller.pauseFlag = false
                controller.mediaPlayerController!!.start()
                controller.videoPlayBtn.setImageResource(R.drawable.ic_btn_pause)

                // restart the timer that hides the controller bar
                controller.handler.removeMessages(HANDLER_MSG_CONTROLLER_BAR)
                controller.handler.sendEmptyMessageDelayed(HANDLER_MSG_CONTROLLER_BAR, CONTROL_BAR_COUNTDOWN)
            }
        }
    }

    /**
     * Defaults to 18dp; initView replaces it with the styled attribute when one is given.
     */
    private  var durationTopMargin: Float = resources.getDimension(R.dimen.dp_18)

    /**
     * Assigning the layout params back to the label is what applies the new margin.
     */
    fun setDurationTopMargin(topMargin: Float) {
        durationTopMargin = topMargin
        val layoutParams = videoDuration.layoutParams as LayoutParams
        layoutParams.topMargin = durationTopMargin.toInt()
        videoDuration.layoutParams = layoutParams
    }

    private lateinit var videoPlayBtn: ImageView
    private lateinit var mediaControllerBar: View
    private lateinit var videoDuration: TextView
    private lateinit var loadingView: View
    /**
     * Handler() binds to the looper of the thread that creates this view, so construction has to
     * happen on a looper thread.
     */
    private var handler = MediaHandler(this)
    private var mediaControllerInvoker: MediaControllerInvoker? = null
    private var mediaPlayerController: MediaPlayerController? = null
    /**
     * True after a user pause through the button; resume and autoPause skip their work while it is
     * set.
     */
    private var pauseFlag = false
    /**
     * Copied from the player by updateDuration; while it is 0, the play button and
     * toggleControllerBar have no effect.
     */
    private var duration = 0
    /**
     * Set to true by the first onPrepared and never cleared in this class.
     */
    var played = false

    constructor(context: Context) : super(context) {
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

        val typedArray: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.StatusVideoController)

        typedArray?.let {
            // Index 0 is the first attribute of the StatusVideoController styleable; if that
            // attribute is absent, the 18dp default is used.
            durationTopMargin = it.getDimension(0, resources.getDimension(R.dimen.dp_18))
            it.recycle()
        }

        LayoutInflater.from(context).inflate(R.layout.layout_status_video_controller, this, true)

        videoPlayBtn = findViewById<View>(R.id.btn_video_play) as ImageView
        mediaControllerBar = findViewById<View>(R.id.media_controller_bar)
        videoDuration = findViewById<View>(R.id.video_duration) as TextView
        loadingView = findViewById<View>(R.id.ll_loading) as View
        val videoView = findViewById<View>(R.id.mask) as View

        // Throws ClassCastException if the label's parent in the inflated layout does not use
        // FrameLayout params.
        val layoutParams = videoDuration.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = durationTopMargin.toInt()
        videoDuration.layoutParams = layoutParams

        // Chooses pause or play from the player's isPlaying state, and ignores clicks while no
        // player is bound.
        videoPlayBtn.setOnClickListener { view ->
            val mediaPlayerController = getMediaPlayerController(this@StatusVideoController)
            mediaPlayerController?.let {
                if (it.isPlaying) {
                    pauseVideo(this@StatusVideoController)
                } else {
                    playVideo(this@StatusVideoController)
                }
            }
        }

        // Only ACTION_DOWN toggles, so one tap toggles the bar once. Returning false leaves the
        // touch to the view's own handling.
        videoView.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                toggleControllerBar()
            }
            false
        }
    }

    override fun setMediaPlayerController(mediaPlayerController: MediaPlayerController?) {
        this.mediaPlayerController = mediaPlayerController
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun hideControllerBar() {
        mediaControllerBar.visibility = View.GONE
    }

    /**
     * Notifies the invoker first, then restarts the progress loop, then flips the bar. Showing the
     * bar restarts the 3000 ms hide timer; for example, a tap at time 0 shows it and the handler
     * hides it at 3000. Hiding the bar leaves any pending hide message in place, and that message
     * only sets GONE again.
     */
    fun toggleControllerBar() {
        if (mediaPlayerController != null && duration > 0) {
            if (mediaControllerInvoker != null) {
                mediaControllerInvoker?.invoke(InvokeRequest(InvokeType.CONTROLLER_BAR))
            }

            handler.removeMessages(HANDLER_MSG_PROGRESS)
            handler.sendEmptyMessage(HANDLER_MSG_PROGRESS)
            if (mediaControllerBar.visibility == View.VISIBLE) {
                mediaControllerBar.visibility = View.GONE
            } else {
                handler.removeMessages(HANDLER_MSG_CONTROLLER_BAR)
                mediaControllerBar.visibility = View.VISIBLE
                handler.sendEmptyMessageDelayed(HANDLER_MSG_CONTROLLER_BAR, CONTROL_BAR_COUNTDOWN)
            }
        }
    }

    /**
     * Re-posts itself before doing its work, which keeps the 200 ms loop going until release
     * removes the message.
     */
    override fun updateProgress() {
        handler.removeMessages(HANDLER_MSG_PROGRESS)
        handler.sendEmptyMessageDelayed(HANDLER_MSG_PROGRESS, DELAY_TIME_200)

        mediaPlayerController!!.currentPosition

        updateDurationText()
    }

    /**
     * Shows the remaining time, not the elapsed time. For example, a duration of 15000 and a
     * position of 4000 format 11000. The label is left unchanged when either value is null or the
     * position is past the duration.
     */
    private fun updateDurationText() {
        val position = mediaPlayerController?.currentPosition
        val totalTime = mediaPlayerController?.duration
        if (position != null && totalTime != null && totalTime >= position) {
            videoDuration.setText(formatDuration((totalTime - position).toLong()))
        }
    }

    /**
     * Restarts playback only if the user has not paused. The button and progress loop are updated
     * only when start() reports success.
     */
    override fun resume() {
        val mediaPlayerController = mediaPlayerController ?: return

        if (!pauseFlag) {
            if (mediaPlayerController.start()) {
                videoPlayBtn.setImageResource(R.drawable.ic_btn_pause)
                handler.removeMessages(HANDLER_MSG_PROGRESS)
                handler.sendEmptyMessage(HANDLER_MSG_PROGRESS)
            }
        }
    }

    /**
     * Pauses without setting pauseFlag, so a later resume starts playback again.
     */
    override fun autoPause() {
        val mediaPlayerController = mediaPlayerController ?: return

        if (!pauseFlag) {
            mediaPlayerController.pause()
            videoPlayBtn.setImageResource(R.drawable.ic_btn_play)
        }
    }

    override fun release() {
        // A null token removes every callback and message, which stops both the progress loop and
        // the hide timer.
        handler.removeCallbacksAndMessages(null)
    }

    fun setPauseFlag(flag: Boolean) {
        pauseFlag = flag
    }

    /**
     * Has to run before playVideo or toggleControllerBar can act, because both require duration
     * above 0.
     */
    override fun updateDuration() {
        if (null != mediaPlayerController) {
            duration = mediaPlayerController!!.duration
        }
    }

    /**
     * Fills the remaining-time label and then toggles the bar, which shows it if it was hidden.
     */
    override fun onPrepared() {
        if (!played) {
            played = true
        }
        updateDurationText()
        toggleControllerBar()
    }

    fun setMediaControllerInvoker(mediaControllerInvoker: MediaControllerInvoker?) {
        this.mediaControllerInvoker = mediaControllerInvoker
    }

    /**
     * Holds the controller only weakly, so pending messages do not keep the view alive; once the
     * view is collected, messages are dropped.
     */
    private class MediaHandler internal constructor(mediaController: MediaController) :
            Handler() {
        private val mediaController: WeakReference<MediaController> = WeakReference<MediaController>(mediaController)

        override fun handleMessage(msg: Message) {
            val mediaController = mediaController.get() ?: return

            when (msg.what) {
                HANDLER_MSG_LOADING -> mediaController.showLoading()
                HANDLER_MSG_LOADING_DONE -> mediaController.hideLoading()
                HANDLER_MSG_CONTROLLER_BAR -> mediaController.hideControllerBar()
                HANDLER_MSG_PROGRESS -> mediaController.updateProgress()
            }
        }
    }


}
