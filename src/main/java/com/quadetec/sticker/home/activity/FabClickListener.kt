/*
 * Picks the config by the pager's current item: 0 means the first tab and any other index means
 * the second. It then runs that config's fabAction.
 */
package com.quadetec.sticker.home.activity

import android.view.View

/**
 * The floating button runs the action of the tab on screen.
 */
class FabClickListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val config = if (HomeActivity.getViewPager(activity).currentItem == 0) HomeActivity.getTab1Config(activity)
        else HomeActivity.getTab2Config(activity)
        config.fabAction()
    }
}
