/*
 * Draws a pill-shaped floating button on the canvas: a circle at the right end that stretches left
 * by an animated offset to reveal a text label, with the icon riding on the moving left cap. The
 * constructors read styled attributes and derive expandedWidth from the measured text. onMeasure
 * always reserves that full expanded width, so the view's size does not change while the pill
 * animates. OffsetUpdateListener drives offset and text alpha from the ValueAnimator and reads
 * opened to pick the direction, so opened must be set before anim starts, as close does. In
 * Progress state the button is instead a plain circle with the icon and a stroked arc.
 */
package com.quadetec.sticker.commonui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.min
import unnamed.R
import unnamed.ScreenUtils

class AraFloatingButton : View {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val rightArcBounds = RectF()
    private val leftArcBounds = RectF()
    private val iconBounds = Rect()
    private val textBounds = Rect()
    /**
     * Runs from 0 to 1 over 300 ms once applyAttributes has configured it; the same animator
     * serves both directions.
     */
    val anim = ValueAnimator.ofFloat(0f, 1f)
    /**
     * The 120dp start value is replaced in applyAttributes by the width needed for the text.
     */
    private var expandedWidth = ScreenUtils.dpToPx(context, 120)
    private var totalWidth = 0
    private var totalHeight = 0
    private val iconInset = ScreenUtils.dpToPx(context, 15)
    /**
     * How far the pill has grown to the left in pixels: 0 is a closed circle and expandedWidth is
     * fully opened.
     */
    private var offset = 0f
    private var background: GradientDrawable? = null
    private var icon: Drawable? = null
    /**
     * Midpoint of ascent and descent; subtracting it from the vertical centre centres the glyphs
     * on that line.
     */
    private var textBaseline = 0f
    /**
     * Set in onFinishInflate; the setters below only invalidate or request layout once it is true.
     */
    private var inflated = false

    private var progress = 0f

    private var textColor = Color.WHITE
    private var bgColor = 0
    private var textSize = ScreenUtils.dpToPx(context, 14)
    private var textAlpha = 255

    private var contentPadding = ScreenUtils.dpToPx(context, 0)
    private var iconPadding = 0
    private var textPadding = ScreenUtils.dpToPx(context, 8)
    private var text = ""

    var state = ButtonState.Normal

    var opened = false

    private var shadowEnabled = true
    private var shadowWidth = ScreenUtils.dpToPx(context, 1)
    private var shadowRect = Rect()

    private val progressBounds = RectF()
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var animating = false
        private set

    private val animatingListener = AnimatingListener()


    constructor(context: Context?) : super(context) {
        applyAttributes()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        applyAttributes(attrs, defStyleAttr)
    }

    private fun applyAttributes(attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        bgColor = ContextCompat.getColor(context, R.color.fc_secondary)

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.AraFloatingButton, defStyleAttr, 0)

        // Attributes are read by position in the R.styleable.AraFloatingButton array, and each
        // default keeps the field's current value.
        shadowEnabled = typedArray.getBoolean(3, shadowEnabled)
        opened = typedArray.getBoolean(2, opened)

        text = typedArray.getString(7) ?: text
        textColor = typedArray.getColor(8, textColor)
        bgColor = typedArray.getColor(0, bgColor)
        icon = ContextCompat.getDrawable(
            context,
            typedArray.getResourceId(4, R.drawable.ic_arrow_right_button)
        )
        iconPadding = typedArray.getDimensionPixelSize(6, iconPadding)

        // This attribute adds to the 8dp base padding instead of replacing it.
        textPadding += typedArray.getDimensionPixelSize(1, 0)
        textSize = typedArray.getDimensionPixelSize(9, textSize)
        typedArray.recycle()

        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
            // Both gradient stops are the same grey, so the shadow is a flat fill; onDraw sets its
            // rounded corners.
            colors = intArrayOf(0xFFDDDDDD.toInt(), 0xFFDDDDDD.toInt())
            setBounds(shadowRect)
        }
        bgPaint.color = bgColor
        textPaint.color = textColor
        textPaint.textSize = textSize.toFloat()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Text alpha and offset start at the opened or closed end state without animating.
        textAlpha = if (opened) 255 else 0
        val metrics = Paint.FontMetrics().also(textPaint::getFontMetrics)
        textBaseline = (metrics.ascent + metrics.descent) / 2f
        expandedWidth = textBounds.width() + textPadding + contentPadding * 2
        offset = if (opened) expandedWidth.toFloat() else 0f

        anim.addUpdateListener(OffsetUpdateListener())
        anim.addListener(animatingListener)
        anim.duration = 300L

        // This stroke setup applies only if state is already Progress at this point.
        if (state == ButtonState.Progress) {
            shadowEnabled = false
            with(progressPaint) {
                style = Paint.Style.STROKE
                strokeWidth = ScreenUtils.dpToPx(context, 2).toFloat()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state == ButtonState.Normal) {
            if (shadowEnabled) {
                // The shadow starts at the pill's current left edge and ends at the view's right
                // and bottom edges. With top and left shifted by shadowWidth, it sits one shadow
                // width below and right of the pill, in the extra space onMeasure adds. It is
                // drawn first so the pill covers it.
                val l = width - offset - height + shadowWidth
                shadowRect.set(l.toInt(), shadowWidth, width, height)
                background?.let {
                    it.bounds = shadowRect
                    it.cornerRadius = height / 2f
                    it.gradientRadius = 20f
                    it.draw(canvas)
                }
            }
            val totalWidth = totalWidth
            val totalHeight = totalHeight
            // Despite its name, this holds the full pill height, which is used as the diameter of
            // both caps.
            val halfH = totalHeight.toFloat()


            // The fixed right cap is the right half of the circle in bounds, which onMeasure
            // places at the right end.
            canvas.drawArc(bounds, -90f, 180f, true, bgPaint)

            // The rectangle runs from the centre of the right cap leftwards by offset, with 1px
            // extra on each side so it overlaps both caps at the seams. Example: totalWidth 115,
            // height 45 and offset 70 give midTop 92.5 and a rectangle from 21.5 to 93.5.
            val midTop = totalWidth.toFloat() - halfH / 2
            leftArcBounds.set(midTop - offset - 1, 0f, midTop + 1, halfH)
            canvas.drawRect(leftArcBounds, bgPaint)

            // The left cap is a circle of the pill's height moved left by offset; with offset 70
            // in the example above it spans 0 to 45.
            val arcLeft = (totalWidth - totalHeight - offset)
            val arcRight = (totalWidth.toFloat() - offset)
            rightArcBounds.set(arcLeft, 0f, arcRight, halfH)
            canvas.drawArc(rightArcBounds, 90f, 180f, true, bgPaint)

            if (icon != null) {
                // The icon sits inside the left cap, inset on all sides, so it moves left as the
                // pill opens.
                val inset = iconInset + iconPadding
                iconBounds.set(
                    rightArcBounds.left.toInt() + inset,
                    rightArcBounds.top.toInt() + inset,
                    rightArcBounds.right.toInt() - inset,
                    rightArcBounds.bottom.toInt() - inset
                )
                icon?.let {
                    it.bounds = iconBounds
                    it.draw(canvas)
                }
            }

            if (!TextUtils.isEmpty(text)) {
                textPaint.alpha = textAlpha
                // This centres the text in the middle rectangle, shifted right by textPadding;
                // textAlpha fades it with the animation.
                val deltaX = (leftArcBounds.width() - textBounds.width()) / 2f
                canvas.drawText(
                    text, leftArcBounds.left + textPadding + deltaX,
                    leftArcBounds.height() / 2f - textBaseline, textPaint
                )
            }
        } else {
            // Progress state draws a circle centred in the view, the icon in the bounds set by
            // onMeasure, and an arc starting from the top when progress is positive.
            canvas.drawCircle(
                width / 2f,
                height / 2f, min(width, height) / 2f,
                bgPaint
            )
            icon?.apply {
                setBounds(iconBounds)
                draw(canvas)
            }
            if (progress > 0) {
                canvas.drawArc(
                    progressBounds,
                    -90f,
                    progress * 360f / 100 - -90f,
                    false,
                    progressPaint
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If a dimension is not EXACTLY, it falls back to 45dp, including under AT_MOST.
        var defaultHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            ScreenUtils.dpToPx(context, 45)
        }
        val defaultWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(widthMeasureSpec)
        } else {
            ScreenUtils.dpToPx(context, 45)
        }
        // The expanded width is always added. Example: 45px default, expandedWidth 70 and
        // shadowWidth 1 give right-cap bounds 70..115 and a measured size of 116x46.
        var defaultWidthWithExpand = defaultWidth + expandedWidth
        bounds.set(
            (defaultWidthWithExpand - defaultHeight).toFloat(), 0f, defaultWidthWithExpand.toFloat(),
            defaultHeight.toFloat()
        )
        totalWidth = defaultWidthWithExpand
        totalHeight = defaultHeight
        // The shadow adds to the measured size but not to totalWidth or totalHeight, so the pill's
        // geometry leaves room for it.
        if (shadowEnabled) {
            defaultWidthWithExpand += shadowWidth
        }
        if (shadowEnabled) {
            defaultHeight += shadowWidth
        }
        setMeasuredDimension(defaultWidthWithExpand, defaultHeight)
        // In Progress state, the icon and progress arc bounds are derived from the final measured
        // size, inset by iconPadding and by twice the stroke width.
        if (state == ButtonState.Progress) {
            iconBounds.set(
                expandedWidth + iconPadding, iconPadding,
                defaultWidthWithExpand - iconPadding, defaultHeight - iconPadding
            )
            with(progressBounds) {
                val strokeW = progressPaint.strokeWidth * 2f
                set(
                    (defaultWidthWithExpand).toFloat() - defaultHeight + strokeW, 0f + strokeW, (defaultWidthWithExpand - strokeW),
                    (defaultHeight - strokeW)
                )
            }
        }
    }

    fun close() {
        // Ignored while animating or when already closed; opened is cleared before starting so the
        // listener runs offset from expandedWidth down to 0.
        if (!animating && opened) {
            opened = false
            anim.start()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflated = true
    }


    fun setImageResource(resId: Int) {
        icon = ContextCompat.getDrawable(context, resId)

        if (inflated) invalidate()
    }

    fun setBgColor(color: Int) {
        bgColor = color

        bgPaint.color = bgColor

        if (inflated) invalidate()
    }

    fun setText(text: String) {
        this.text = text

        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // The pill is measured again around the new text.
        expandedWidth = textBounds.width() + textPadding + contentPadding * 2
        // This keeps an opened pill matching the new text width without animating.
        offset = if (opened) expandedWidth.toFloat() else 0f

        if (inflated) {
            // A new layout is needed because onMeasure adds expandedWidth to the measured width.
            requestLayout()
            invalidate()
        }
    }

    enum class ButtonState {
        Normal,
        Progress
    }

    private inner class OffsetUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue as Float
            // Example when opening with expandedWidth 70 at value 0.5: offset 35 and alpha 127.
            // Closing at the same value gives 70 − 35 = 35 and 255 − 127.5, which truncates to
            // 127.
            offset = if (opened) (expandedWidth) * value else expandedWidth - (expandedWidth) * value
            textAlpha = (if (opened) value * 255f else 255 - value * 255f).toInt()
            invalidate()
        }
    }

    /**
     * Keeps the animating flag, which close checks so that calls during an animation are ignored.
     */
    inner class AnimatingListener : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator?) {
            animating = true
        }

        override fun onAnimationEnd(animation: Animator?) {
            animating = false
        }

        override fun onAnimationCancel(animation: Animator?) {
            animating = false
        }

        override fun onAnimationRepeat(animation: Animator?) {
            animating = true
        }

    }
}
