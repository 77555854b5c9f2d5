/*
 * One shared instance, reached through instance, handles every layout change. It looks up the
 * floating button and the guide from the root view and moves the guide's centre to the middle of
 * the button.
 */
package com.quadetec.sticker.home.activity

import android.view.View
import com.quadetec.sticker.R
import com.quadetec.sticker.commonui.widget.AraGuideSemicircularView

/**
 * Keeps the tab guide's semicircle centred on the floating button whenever the home layout changes.
 */
class LayoutChangeListener private constructor() : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val fab = v.rootView.findViewById<View>(R.id.fab) ?: return
        val guide = v.rootView.findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView) ?: return
        // A width of 0 means the button has not been measured yet, so nothing moves.
        if (fab.width == 0) return
        // The centre is the button's position plus half its size. For example, x 900 with width
        // 168 gives 984.
        guide.setCenter(fab.x + fab.width / 2f, fab.y + fab.height / 2f)
    }

    companion object {
        val instance = LayoutChangeListener()
    }
}
