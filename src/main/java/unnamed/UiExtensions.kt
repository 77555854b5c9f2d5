/*
 * Small UI helpers shared by screens. They gate actions on an app-install check, show orange
 * snackbars, size views as squares, reach the app's preferences, read a config-backed flag, and
 * build the home screen's fab-hiding scroll listener. The Fragment versions return quietly when
 * the fragment has no activity and otherwise hand off to the Activity versions. The snackbar
 * helpers anchor on the root of the activity's own layout, and the !! throws if the content frame
 * has no child yet.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat.getColor
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.quadetec.sticker.App
import com.quadetec.sticker.R
import com.quadetec.sticker.home.activity.HomeActivity

/**
 * Does nothing when the fragment is not attached to an activity.
 */
fun Fragment.runIfInstalled(block: () -> Unit) {
    val currentActivity = activity ?: return
    currentActivity.runIfInstalled(block)
}

/**
 * block runs only when StickerManager2 reports the app installed; otherwise a short toast is shown
 * and block is skipped.
 */
fun Activity.runIfInstalled(block: () -> Unit) {
    if (StickerManager2.isWhatsAppInstalled(this)) {
        block.invoke()
    } else {
        val message = getString(R.string.snack_whats_uninstall)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}

fun showSnackbar(view: View, msg: String) {
    val color = getColor(view.context, R.color.colorOrange)
    showColoredSnackbar(view, msg, color)
}

fun Activity.showSnackbarInActivity(msg: String) {
    // The snackbar anchors on the first child of the content frame, the root of the activity's own
    // layout.
    val targetView = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!
    showSnackbar(targetView, msg)
}

fun Fragment.showSnackbarInFragment(msg: String) {
    val currentActivity = activity ?: return
    currentActivity.showSnackbarInActivity(msg)
}

fun Activity.showSnackbarRes(type: Int) {
    // type 0 selects the temporarily-sent message, and any other value selects the added message.
    val msg = getString(if (type == 0) {
        R.string.snack_sticker_sent_temp
    } else {
        R.string.snack_sticker_added
    })

    showSnackbarInActivity(msg)
}

fun Fragment.showRateSnackbar() {
    val activity = activity ?: return
    // Uses the same anchor as showSnackbarInActivity: the first child of the content frame.
    val targetView = (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)!!

    val snackbar = Snackbar.make(targetView, activity.getString(R.string.snack_sticker_rate), Snackbar.LENGTH_LONG)
    // The dialog is created up front and shown only when the action is tapped.
    val dialog = LottieDialog(activity)

    snackbar.view.setBackgroundColor(getColor(activity, R.color.colorOrange))
    // Tapping the action shows the dialog built above.
    snackbar.setAction(activity.getString(R.string.rate_us)) {
        dialog.show()
    }
    snackbar.show()
}

/**
 * setSquareSize(120) makes the view 120 by 120 pixels, in pixels rather than dp, and overwrites
 * any existing width and height.
 */
fun View.setSquareSize(width: Int) {
    // Reassigning layoutParams makes the view request a new layout; changing the fields alone
    // would not.
    layoutParams = layoutParams.also {
        it.width = width
        it.height = width
    }
}

/**
 * Fetched on each access; Android returns the same preferences instance for the same name.
 */
val appPreferences: SharedPreferences
    get() = App.requireInstance().getSharedPreferences("sticker", Context.MODE_PRIVATE)

/**
 * "1" gives true, while "0" or "true" give false. A value that is still empty after loading gives
 * false, and the config is loaded again on the next read.
 */
val isLatestStickerVisible: Boolean
    get() {
        // Config is loaded lazily, only while the value is null or empty, and the flag is on only
        // for exactly "1".
        if (TextUtils.isEmpty(AppConfig.latestStickerVisible)) {
            AppConfig.loadConfig()
        }

        return AppConfig.latestStickerVisible == "1"
    }

/**
 * Each call returns a new listener with its own scroll state, so each RecyclerView needs its own
 * listener.
 */
fun HomeActivity.createScrollListener(): RecyclerView.OnScrollListener {
    return object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The state is stored before onScrolled runs for the next movement. Any nonzero state,
            // such as dragging or settling, lets onScrolled act.
            scrollState = newState
        }

        /**
         * Last reported scroll state; 0 is idle, so onScrolled calls while idle, such as those
         * from layout changes, are ignored.
         */
        private var scrollState = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (scrollState <= 0) {
                return
            }

            val activity = this@createScrollListener
            // Scrolling down closes the fab; scrolling up reopens it unless it is already open or
            // mid-animation.
            if (dy > 0) {
                // Any downward movement, even one pixel, closes the fab. A dy of 0 falls through
                // to the reopen branch.
                activity.fab.close()
            } else if (!activity.fab.animating && !activity.fab.opened) {
                // Marked open before the animation starts, so later scroll events during the
                // animation skip this branch.
                activity.fab.opened = true
                activity.fab.anim.start()
            }
        }
    }
}
