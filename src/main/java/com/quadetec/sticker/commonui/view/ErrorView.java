/*
 * Fills the shared error layout with fixed retry, title and network-error texts, and makes the
 * view clickable with a white default background.
 */
package com.quadetec.sticker.commonui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quadetec.sticker.R;

public class ErrorView extends BaseErrorView {
    public ErrorView(@NonNull Context context) {
        super(context);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void init(Context context) {
        // The parent must run first, because it inflates the layout and binds retryButton,
        // errorTitle and errorText, which are used below.
        super.init(context);
        setClickable(true);
        retryButton.setText(getResources().getString(R.string.try_again));
        errorTitle.setText(getResources().getString(R.string.error_title));
        errorText.setText(getResources().getString(R.string.internet_error_subtitle));
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
    }
}
