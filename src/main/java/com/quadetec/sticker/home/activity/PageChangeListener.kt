/*
 * On each selected page, updates the activity's theme, restyles the tabs for that position, then
 * calls showGuide for it with false.
 */
package com.quadetec.sticker.home.activity

import androidx.viewpager.widget.ViewPager

/**
 * The toolbar, tabs, floating button and the tab's one-time guide follow the selected tab.
 */
class PageChangeListener(private val activity: HomeActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.updateTheme(position)
        HomeActivity.applyTabStyle(activity, position)
        activity.showGuide(position, false)
    }
}
