/*
 * Turns the guide's clockwise flag off and starts its fade. Further taps find the flag off and do
 * nothing, so the fade starts only once.
 */
package com.quadetec.sticker.home.activity

import android.view.View
import com.quadetec.sticker.commonui.widget.AraGuideSemicircularView

/**
 * A tap on the shown tab guide fades it out; GuideCloseListener finishes the close.
 */
class GuideClickListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val guide = v as AraGuideSemicircularView
        if (guide.clockwise) {
            guide.clockwise = false
            guide.fadeAnimator.start()
        }
    }
}
