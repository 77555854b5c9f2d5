/*
 * Hosts an inflated error layout with a title, a hint text and a retry control, for subclasses to
 * fill in. Each constructor calls init, which inflates the layout into this frame and binds the
 * four views. Clicks on the retry control come back to onClick, which forwards them to the
 * listener set through setOnErrorViewClickListener.
 */
package com.quadetec.sticker.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quadetec.sticker.R;

public abstract class BaseErrorView extends FrameLayout implements View.OnClickListener {
    protected TextView retryButton;
    protected TextView errorTitle;
    protected TextView errorText;
    protected View contentContainer;

    public BaseErrorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, before any subclass constructor body or field initializer runs,
     * so an override must call this first to have the protected views bound.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_internet_error, this, true);
        retryButton = findViewById(R.id.tv_retry);
        errorTitle =findViewById(R.id.tv_title);
        errorText = findViewById(R.id.tv_hint);
        contentContainer = findViewById(R.id.contentContainer);
        retryButton.setOnClickListener(this);
    }

    public void setGravity(int gravity) {
        // The cast holds only while contentContainer's parent is a FrameLayout. Gravity then
        // places the content inside this view; for example, Gravity.TOP moves it to the top edge.
        LayoutParams layoutParams = (LayoutParams) contentContainer.getLayoutParams();
        layoutParams.gravity = gravity;
        contentContainer.setLayoutParams(layoutParams);
    }

    public void setErrorText(String str) {
        errorText.setText(str);
    }
    public void setErrorTitle(String str){
        errorTitle.setText(str);
    }

    private OnErrorViewClickListener clickListener;

    public void setOnErrorViewClickListener(OnErrorViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public  void onClick(View view) {
        // Only the retry control is matched, and with no listener set the click is dropped.
        if (view.getId() == R.id.tv_retry) {
            if (clickListener != null) {
                clickListener.onRetry();
            }
        }
    }

    public interface OnErrorViewClickListener {
        void onRetry();
    }
}
