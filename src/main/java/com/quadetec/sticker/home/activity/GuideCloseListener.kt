/*
 * Runs when the guide closes. It hides the guide view and, if the floating button is not open yet,
 * marks it opened and starts its animation. The opened check keeps a repeated call from restarting
 * the animation.
 */
package com.quadetec.sticker.home.activity

import android.view.View
import com.quadetec.sticker.R
import com.quadetec.sticker.commonui.widget.AraGuideSemicircularView

/**
 * When the guide has faded out it leaves the screen and the floating button opens again.
 */
class GuideCloseListener(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).visibility = View.GONE
        if (!activity.fab.opened) {
            activity.fab.opened = true
            activity.fab.anim.start()
        }
    }
}
