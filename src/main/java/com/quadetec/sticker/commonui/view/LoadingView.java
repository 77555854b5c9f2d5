/*
 * Covers its area with a clickable frame, white by default, that holds a centered, fixed-size
 * square loading layout, so taps are consumed while content loads.
 */
package com.quadetec.sticker.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quadetec.sticker.R;
import unnamed.ScreenUtils;

public class LoadingView extends FrameLayout {
    public LoadingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setClickable(true);
        // The layout is inflated with no parent, so its root's own layout size is ignored and the
        // params below decide its size.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        // Width and height use the same dp value, so the loading layout stays square and centered
        // whatever this view's size.
        LayoutParams lp = new LayoutParams(ScreenUtils.INSTANCE.dpToPx(35.0F), ScreenUtils.INSTANCE.dpToPx(35.0F));
        lp.gravity = Gravity.CENTER;
        addView(loadingView, lp);
        // An XML or style background is left in place, and white is only the fallback.
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
