/*
 * Draws a circular progress ring: a full background circle plus a foreground arc whose sweep is
 * progress divided by max, starting from the top. Colors and stroke width come from attributes or
 * defaults in init, and each setter that changes them invalidates to redraw. The ring fills the
 * view's measured bounds, so a non-square view gets an oval.
 */
package com.quadetec.sticker.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import com.quadetec.sticker.R;
import unnamed.ScreenUtils;

/**
 * download progress with circle with round corner
 **/
public class CircleDownloadProgressBar extends View {
    private Paint mPaint;
    private int progress = 0;
    private int max = 100;
    private Paint backgroundPaint;

    public CircleDownloadProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircleDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int color = getResources().getColor(R.color.minor);
        int bgColor = getResources().getColor(R.color.gray);
        int strokeWidth = 3;
        if (attrs != null) {
            // Attributes are read by index: 0 is the background color, 1 is the progress color and
            // 2 is the stroke width as a whole number of dp, which is converted to pixels below
            // for both paints.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleDownloadProgressBar);
            bgColor = array.getColor(0, bgColor);
            color = array.getColor(1, color);
            strokeWidth = array.getInteger(2, strokeWidth);
            array.recycle();
        }

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(strokeWidth));
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(strokeWidth));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);
    }

    public void setProgress(int progress) {
        // Negative values become 0, while values above max are not clamped.
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        if (mPaint != null) {
            mPaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(width));
            invalidate();
        }
    }

    public void setCircleStroke(int width) {
        if (backgroundPaint != null) {
            backgroundPaint.setStrokeWidth(ScreenUtils.INSTANCE.dpToPx(width));
            invalidate();
        }
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        if (mPaint != null) {
            mPaint.setColor(strokeColor);
            invalidate();
        }
    }

    public void setBgColor(@ColorInt int bgColor) {
        if (backgroundPaint != null) {
            backgroundPaint.setColor(bgColor);
            invalidate();
        }
    }

    private RectF arcBound;

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before measurement or while max is 0, which also keeps the sweep below
        // from dividing by zero.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || max == 0) {
            return;
        }
        // The bounds are built once, on the first draw, from the progress stroke width at that
        // time, and are inset by half that width so the stroke stays inside the view; for example,
        // a 100px-wide view with a 6px stroke gives an arc from 3 to 97. Later size or stroke
        // changes do not move these bounds.
        if (arcBound == null) {
            arcBound = new RectF(mPaint.getStrokeWidth() / 2, mPaint.getStrokeWidth() / 2, getMeasuredWidth() - mPaint.getStrokeWidth() / 2, getMeasuredHeight() - mPaint.getStrokeWidth() / 2);
        }
        canvas.drawArc(arcBound, 0, 360, false, backgroundPaint);
        canvas.drawArc(arcBound, 0, 0, false, mPaint);
        // Starting at -90 puts the arc's origin at 12 o'clock, so progress 25 of max 100 sweeps
        // 0.25 * 360 = 90 degrees and ends at 3 o'clock.
        canvas.drawArc(arcBound, -90, progress / (float) max * 360, false, mPaint);
        super.onDraw(canvas);
    }
}
