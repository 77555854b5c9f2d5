/*
 * Draws a translucent ring centred on the point (screen width, screen height) with a title and
 * body text, and animates it in or out. fadeAnimator drives everything: each frame
 * AlphaUpdateListener sets arc and text alpha, then applyStateFrame moves the arc ends or, for
 * Ripple, the ring thickness, and the view redraws. clockwise selects the direction: true plays
 * the opening form and, when the fade ends, starts attentionAnimator's looping white ring; false
 * plays the closing form, stops that loop and then calls onCloseFinishListener.
 */
package com.quadetec.sticker.commonui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import unnamed.ScreenUtils

class AraGuideSemicircularView : View {

    /**
     * Picks how applyStateFrame animates the arc: the four angle states move one end between 120°
     * and 315°, in the direction named by the IN_ part when clockwise is true and by the OUT_ part
     * when it is false; Ripple keeps the full span and grows or shrinks the thickness instead.
     */
    enum class State {
        IN_ANTI_OUT_CLOCK,
        IN_ANTI_OUT_ANTI,
        IN_CLOCK_OUT_ANTI,
        IN_CLOCK_OUT_CLOCK,
        Ripple,
    }


    /**
     * Outer radius of the ring in pixels; init sets it to the screen width, and the ring's inner
     * edge sits at hollowDivider from the centre.
     */
    var radius = 0
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)//背景画笔
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val hollowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val arcRect = RectF()
    private val hollowRect = RectF()
    var titleText = ""
    var contentText = ""

    private var centerX = 0f
    private var centerY = 0f

    var color = Color.argb(170, 216, 27, 96)
        set(value) {
            field = value
            arcPaint.color = value
        }
    var hollowDivider = ScreenUtils.dpToPx(context, 70).toFloat()
    @JvmField
    var clockwise = false

    private var minAngle = 120f
    /**
     * clockwise is still false when these initialisers run, so both angles start at 0 and the arc
     * draws with zero sweep until the first applyStateFrame call.
     */
    private var arcStartAngle = if (clockwise) minAngle else 0f
    private var maxAngle = 315f
    private var arcEndAngle = if (clockwise) maxAngle else 0f

    private var textX = 0f
    private var textY = 0f

    private var dotSize = ScreenUtils.dpToPx(context, 11)
    private var maxStrokeWidth = 0f
    var state = State.Ripple

    /** 收到关闭后的监听 */
    var onCloseFinishListener: (() -> Unit)? = null


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    /**
     * Sizes everything from the display: the radius is the screen width and the centre is the
     * screen's far corner, so when the view covers the screen the ring reaches across its full
     * width.
     */
    private fun init() {
        val width = context.resources.displayMetrics.widthPixels
        val height = context.resources.displayMetrics.heightPixels


        radius = width
        centerX = width.toFloat()
        centerY = height.toFloat()

        backgroundPaint.color = Color.BLACK

        arcPaint.color = color
        arcPaint.style = Paint.Style.STROKE
        // The stroke must be set before setCenter, which insets arcRect by half of it so the paint
        // spans from hollowDivider out to radius.
        arcPaint.strokeWidth = radius - hollowDivider
        setCenter(centerX, centerY)

        textPaint.color = Color.WHITE

        textX = ScreenUtils.dpToPx(context, 55).toFloat()
        textY = centerY - ScreenUtils.dpToPx(context, 280)

        maxStrokeWidth = (hollowDivider + hollowDivider / 2)
        hollowPaint.color = Color.parseColor("#ffffff")
        hollowPaint.style = Paint.Style.STROKE

        fadeAnimator.addUpdateListener(AlphaUpdateListener())
        fadeAnimator.addListener(CloseAnimatorListener())
        fadeAnimator.duration = 300

        attentionAnimator.addUpdateListener(StrokeUpdateListener())
        attentionAnimator.duration = 1400
        attentionAnimator.repeatCount = ValueAnimator.INFINITE
        attentionAnimator.repeatMode = ValueAnimator.RESTART

    }

    /**
     * Draws the arc, then the title and content over it, then the white attention ring only when
     * clockwise, so that ring sits above the text.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制圆弧
        canvas.drawArc(arcRect, arcStartAngle, arcEndAngle - arcStartAngle, false, arcPaint)

        if (!TextUtils.isEmpty(titleText)) {
            textPaint.textSize = ScreenUtils.dpToPx(context, 22).toFloat()
            textPaint.isFakeBoldText = true
            canvas.save()
            canvas.translate(textX, textY)

            val staticLayout = StaticLayout(
                titleText, textPaint, 700,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true
            )

            staticLayout.draw(canvas)

            canvas.restore()
        }

        if (!TextUtils.isEmpty(contentText)) {
            textPaint.isFakeBoldText = false
            textPaint.textSize = ScreenUtils.dpToPx(context, 14).toFloat()
            canvas.save()
            canvas.translate(textX, textY + ScreenUtils.dpToPx(context, 40))
            val staticLayout = StaticLayout(
                contentText, textPaint, 600,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true
            )

            staticLayout.draw(canvas)

            canvas.restore()
        }

        if (clockwise) {
            canvas.drawArc(hollowRect, 0f, 360f, false, hollowPaint)
        }
    }

    /**
     * Only stores the text; it shows up on the next onDraw, such as the next fade frame.
     */
    fun setTitle(title: String) {
        this.titleText = title
    }

    fun setContent(content: String) {
        this.contentText = content
    }

    /**
     * Moves the centre and rebuilds both rectangles; arcRect is inset by half the arc stroke
     * because Canvas centres a stroke on the oval outline. E.g. radius 1080 and stroke 870 give an
     * oval radius of 645, so the paint covers 210 to 1080 px.
     */
    fun setCenter(cx: Float, cy: Float) {
        centerX = cx
        centerY = cy
        val padding4Stroke = arcPaint.strokeWidth / 2
        arcRect.set(
            centerX - radius + padding4Stroke,
            centerY - radius + padding4Stroke,
            centerX + radius - padding4Stroke,
            centerY + radius - padding4Stroke,
        )
        hollowRect.set(
            centerX - hollowDivider,
            centerY - hollowDivider,
            centerX + hollowDivider,
            centerY + hollowDivider
        )
    }

    /**
     * Runs 0 to 1 over 300 ms; its value is the fraction used by AlphaUpdateListener and
     * applyStateFrame, so state and clockwise should be set before it starts.
     */
    @JvmField
    val fadeAnimator = ValueAnimator.ofFloat(0f, 1f)

    private inner class AlphaUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction = animation.animatedValue as Float
            // Opening raises arc alpha 50→225; closing lowers it 225→0 for Ripple and 225→50 for
            // the angle states. Text goes 50→255 or 255→0; e.g. closing at fraction 0.4 gives text
            // alpha 153.
            arcPaint.alpha =
                if (clockwise) (50 + 175 * fraction).toInt() else if (state == State.Ripple) (225 - 225 * fraction).toInt() else (225 - 175 * fraction).toInt()
            textPaint.alpha =
                if (clockwise) (50 + (255 - 50) * fraction).toInt() else (255 - (255 * fraction)).toInt()
            applyStateFrame(fraction, state)
            invalidate()
        }
    }

    /**
     * Closing cancels the attention loop as the fade starts; opening starts the loop only once the
     * fade ends.
     */
    private inner class CloseAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            if (!clockwise) {
                attentionAnimator.cancel()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!clockwise) {
                onCloseFinishListener?.invoke()
            } else {
                attentionAnimator.start()
            }
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Infinite 1400 ms loop restarting from 0, started only by CloseAnimatorListener after an
     * opening fade.
     */
    private val attentionAnimator = ValueAnimator.ofFloat(0f, 1f)
    private inner class StrokeUpdateListener : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction = animation.animatedValue as Float
            // The stroke grows from 0 to one hollowDivider, and the rect widens by half the stroke
            // so the inner edge stays on the hole; e.g. stroke 100 gives an oval radius of
            // hollowDivider + 50, painting from hollowDivider to hollowDivider + 100.
            hollowPaint.strokeWidth = (maxStrokeWidth - hollowDivider / 2) * fraction

            val padding4Stroke = hollowPaint.strokeWidth / 2
            hollowRect.set(
                centerX - hollowDivider - padding4Stroke,
                centerY - hollowDivider - padding4Stroke,
                centerX + hollowDivider + padding4Stroke,
                centerY + hollowDivider + padding4Stroke
            )
            // Alpha falls from 170 and is clamped at 0 from about fraction 0.67, so the ring stays
            // invisible for the rest of each cycle.
            var alpha = (170 - 255 * fraction).toInt()
            hollowPaint.alpha = if (alpha <= 0) 0 else alpha
            invalidate()
        }
    }


    /**
     * Maps a fade fraction to arc geometry; Canvas angles run clockwise from the positive x axis,
     * so a rising angle moves clockwise. E.g. IN_ANTI_OUT_ANTI closing at 0.5 keeps the start at
     * 120 and puts the end at 315 - 195 × 0.5 = 217.5.
     */
    private fun applyStateFrame(fraction: Float, state: State) {
        when (state) {
            State.IN_ANTI_OUT_ANTI -> {
                if (clockwise) {
                    arcStartAngle = maxAngle - (maxAngle - minAngle) * fraction
                    arcEndAngle = maxAngle
                } else {
                    arcStartAngle = minAngle
                    arcEndAngle = maxAngle - (maxAngle - arcStartAngle) * fraction
                }
            }

            State.IN_CLOCK_OUT_ANTI -> {
                arcStartAngle = minAngle
                arcEndAngle = if (clockwise) minAngle + (maxAngle - minAngle) * fraction else maxAngle - (maxAngle - minAngle) * fraction
            }

            State.IN_CLOCK_OUT_CLOCK -> {
                if (clockwise) {
                    arcStartAngle = minAngle
                    arcEndAngle =
                        if (clockwise) minAngle + (maxAngle - minAngle) * fraction else maxAngle - (maxAngle - minAngle) * fraction
                } else {
                    arcStartAngle =
                        if (clockwise) maxAngle - (maxAngle - minAngle) * fraction else minAngle + (maxAngle - minAngle) * fraction
                    arcEndAngle = maxAngle
                }
            }

            State.IN_ANTI_OUT_CLOCK -> {
                arcStartAngle = if (clockwise) (maxAngle - (maxAngle - minAngle) * fraction) else (minAngle + (maxAngle - minAngle) * fraction)
                arcEndAngle = maxAngle
            }

            // The band's inner edge stays at hollowDivider while its outer edge moves between
            // hollowDivider and radius.
            State.Ripple -> {
                arcStartAngle = minAngle
                arcEndAngle = maxAngle

                if (clockwise) {
                    // 填充扩大
                    arcPaint.strokeWidth = (radius - hollowDivider) * fraction
                } else {
                    // 填充缩小
                    arcPaint.strokeWidth = (radius - hollowDivider) - (radius - hollowDivider) * fraction
                }
                // The rect's half-size is hollowDivider + stroke - stroke / 2, centring the stroke
                // on the band; e.g. radius 1080, hollowDivider 210, opening at 0.5: stroke 435,
                // half-size 427.5, paint from 210 to 645.
                val padding4Stroke = arcPaint.strokeWidth / 2
                arcRect.set(
                    centerX - hollowDivider - (if (clockwise) (radius - hollowDivider) * fraction else (radius - hollowDivider) - (radius - hollowDivider) * fraction) + padding4Stroke,
                    centerY - hollowDivider - (if (clockwise) (radius - hollowDivider) * fraction else (radius - hollowDivider) - (radius - hollowDivider) * fraction) + padding4Stroke,
                    centerX + hollowDivider + (if (clockwise) (radius - hollowDivider) * fraction else (radius - hollowDivider) - (radius - hollowDivider) * fraction) - padding4Stroke,
                    centerY + hollowDivider + (if (clockwise) (radius - hollowDivider) * fraction else (radius - hollowDivider) - (radius - hollowDivider) * fraction) - padding4Stroke
                )
            }
        }
    }
}
