/*
 * A ViewPager whose swiping is switched on and off by the scrollable flag, and which starts
 * locked.
 */
package com.quadetec.sticker.business.sticker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that disables swipe actions when disable
 *
 *
 */
class LockableViewPager : ViewPager {
    var scrollable = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The check comes before the call to super, so while locked the pager never sees the event
        // and reports it as not handled.
        return scrollable && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return scrollable && super.onInterceptTouchEvent(event)
    }
}
