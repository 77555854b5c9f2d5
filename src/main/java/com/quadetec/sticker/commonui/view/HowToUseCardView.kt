/*
 * Shows a card with a remote background image in a Fresco SimpleDraweeView, a title and a close
 * button. Every constructor runs the same init and ignores the attributes. init inflates the
 * layout, rounds the image corners and applies the default title and URL. The setters store a new
 * value and push it straight to the child view.
 */
package com.quadetec.sticker.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import unnamed.ScreenUtils
class HowToUseCardView : ConstraintLayout {
    /**
     * Nullable because lookups may find nothing; the safe calls then skip that child.
     */
    private var bgImageView: SimpleDraweeView? = null
    private var closeButton: AppCompatImageView? = null
    private var titleTextView: TextView? = null
    private var bgImageUrl = ""
    private var title = "How to Use?"

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        val root = LayoutInflater.from(context).inflate(R.layout.how_to_use_card_view, this, true)
        bgImageView = root.findViewById(R.id.bg_image_view)
        titleTextView = root.findViewById(R.id.title)
        closeButton = root.findViewById(R.id.close_button)
        // 8 dp converted to pixels; the safe calls skip rounding when the view or its hierarchy
        // has no rounding params.
        val radius = ScreenUtils.dpToPx(context, 8)
        bgImageView?.hierarchy?.roundingParams?.setCornersRadius(radius.toFloat())
        titleTextView?.text = title
        bgImageView?.setImageURI(bgImageUrl)
    }

    fun setOnCloseClickListener(l: View.OnClickListener) {
        closeButton?.setOnClickListener(l)
    }

    /**
     * The listener goes on the card itself, so taps outside the close button reach it.
     */
    fun setOnBgClickListener(l: View.OnClickListener) {
        setOnClickListener(l)
    }

    fun setBgImageUrl(bgImageUrl: String) {
        this.bgImageUrl = bgImageUrl
        bgImageView?.setImageURI(bgImageUrl)
    }

    fun setTitle(title: String) {
        this.title = title
        titleTextView?.text = title
    }
}
