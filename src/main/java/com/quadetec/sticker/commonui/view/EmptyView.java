/*
 * Shows an empty-state screen, with a title, an image and a hint inflated into this frame, and
 * sets a default hint string at construction. Callers can replace the hint by string or by
 * resource, and can change the inner background.
 */
package com.quadetec.sticker.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quadetec.sticker.R;

public class EmptyView extends FrameLayout {
    private View backgroundView;
    private ImageView emptyImage;
    private TextView emptyHint;
    private TextView titleText;
    public EmptyView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_internet_empty, this, true);
        // Being clickable, this view consumes taps so they do not reach views underneath it.
        setClickable(true);
        titleText = findViewById(R.id.tv_title);
        backgroundView = findViewById(R.id.background);
        emptyImage = findViewById(R.id.error_image);
        emptyHint = findViewById(R.id.tv_hint);
        // A background set from XML or a style is kept, and only a view without one gets white.
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
        emptyHint.setText(R.string.today_no_S_have_s);
    }

    public void setEmptyHint(String emptyHintString) {
        emptyHint.setText(emptyHintString);
    }

    public void setEmptyHint(int emptyHintResource) {
        emptyHint.setText(emptyHintResource);
    }

    /**
     * Sets the background of the inflated background view rather than of this frame, so the white
     * default set in initView stays behind it.
     */
    public void setBgResource(int gResource) {
        backgroundView.setBackgroundResource(gResource);
    }
}
