/*
 * A ViewPager whose swiping can be turned off. While scrollEnabled is false, both touch hooks
 * return false without reaching the pager's own handling, so swipes do not change pages.
 */
package com.quadetec.sticker.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;
import com.quadetec.sticker.R;

public class NoScrollViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    private boolean scrollEnabled;

    public NoScrollViewPager(Context context) {
        super(context);

        // When built without attributes, swiping starts off.
        setEnableScroll(false);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NoScrollViewPager);
        // Attribute index 0 controls swiping and defaults to false when absent.
        scrollEnabled = array.getBoolean(0, false);
        array.recycle();
    }

    /**
     * 设置是否可以滚动
     * @param scrollEnabled true可以滚动  false不可以滚动
     */
    public void setEnableScroll(boolean scrollEnabled){
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any Throwable from the pager's handling is printed, and the event is reported as not
        // handled.
        try {
            if (scrollEnabled) {
                return super.onInterceptTouchEvent(ev);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (scrollEnabled) {
                return super.onTouchEvent(ev);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

}
