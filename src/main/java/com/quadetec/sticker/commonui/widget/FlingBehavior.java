/*
 * Adjusts how an AppBarLayout reacts to touches and nested flings. A touch down stops any fling
 * the base behavior is running, read through reflection. Nested pre-scrolls record the scroll
 * direction, which onNestedFling uses to set the sign of the fling velocity. Both scroll callbacks
 * stop a non-touch nested scroll once the bar has reached its fully expanded or fully collapsed
 * offset.
 */
package com.quadetec.sticker.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

import unnamed.ViewHelper;

public class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * True when the latest nested pre-scroll had a positive dy; it is written in onNestedPreScroll
     * and read in onNestedFling.
     */
    private boolean scrollingDown = false;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the field up two classes above the runtime class of target, so it depends on that
     * exact class hierarchy; any failure prints the stack trace and returns null.
     */
    private static Object getPrivateField(Object target, String strFieldName) {
        try {
            Field mField = target.getClass().getSuperclass().getSuperclass().getDeclaredField(strFieldName);
            mField.setAccessible(true);
            return mField.get(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, AppBarLayout face_appbarLayout, MotionEvent ev) {
        AppBarLayout appBarLayout = (AppBarLayout) face_appbarLayout;
        // On a new touch, the running scroller animation is aborted so the bar stops where it is
        // instead of finishing the fling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object mFlingRunnable = getPrivateField(this, "mScroller");
            if (mFlingRunnable != null && mFlingRunnable instanceof OverScroller) {
                ((OverScroller) mFlingRunnable).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(coordinatorLayout, appBarLayout, ev);
    }

    @Override
    public final boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout face_appbarLayout, View target, float velocityX, float velocityY, boolean consumed) {
        AppBarLayout child = (AppBarLayout) face_appbarLayout;
        // Forces the velocity's sign to match the last pre-scroll direction: 1200 while scrolling
        // up becomes -1200, and -800 while scrolling down becomes 800.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        // For a negative fling on a RecyclerView, the incoming consumed flag is replaced by
        // whether the first child's adapter position exceeds 3.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                        View target, int dxConsumed, int dyConsumed,
                        int dxUnconsumed, int dyUnconsumed,
                        int type, int[] consumed) {
        super.onNestedScroll
                (coordinatorLayout, child, target, dxConsumed,
                        dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Passes the unconsumed dy, so a step the bar consumed fully (dy of 0) never stops the
        // target.
        handleFlingEnd(dyUnconsumed, child, target, type);

    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Recorded after the parent call and before handleFlingEnd, so the next fling sees the
        // direction of this step.
        scrollingDown = dy > 0;
        handleFlingEnd(dy, child, target, type);

    }

    // Stops the nested fling on the target once the app bar is fully expanded or collapsed
    private void handleFlingEnd(int dy, AppBarLayout child, View target, int type) {
        // Only non-touch scrolls are stopped. Example: with a total scroll range of 300, the stop
        // happens when dy > 0 and the offset is -300, or when dy < 0 and it is 0.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            if ((dy < 0 && offset == 0) || (dy > 0 && offset == -child.getTotalScrollRange())) {
                ViewHelper.stopNestedScroll(target);
            }
        }
    }


}
