/*
 * A compound button that inflates add_to_whatsapp_layout into itself and switches between two
 * looks (icon, text colour and background) based on a boolean read from the AddToWaButton
 * styleable. The look is separate from the view's own enabled flag, which initViews sets to true,
 * so the flag stays true whichever look is shown. Callers change the look with setEnabledState and
 * the label with setText.
 */
package com.quadetec.sticker.commonui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import unnamed.R
import unnamed.setBackgroundRes
import unnamed.setImageRes
import unnamed.setTextColorRes

class AddToWaButton : androidx.constraintlayout.widget.ConstraintLayout {

    /**
     * Both child views are bound in initViews after inflation, so they are ready once any
     * constructor has returned.
     */
    private lateinit var textView: TextView
    private lateinit var imageView: ImageView

    private var enabledState: Boolean = false

    constructor(context: Context) : super(context) {
        initViews(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initViews(attrs, defStyleAttr)
    }

    private fun initViews(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.AddToWaButton, defStyleAttr, 0)
        // Index 0 is the first attribute in R.styleable.AddToWaButton; if the attribute is absent,
        // the field's initial false is kept.
        enabledState = typedArray.getBoolean(0, enabledState)
        typedArray.recycle()


        // attachToRoot is true, so the layout's children become children of this view;
        // findViewById below only finds them after this call.
        LayoutInflater.from(context).inflate(R.layout.add_to_whatsapp_layout, this, true)
        textView = findViewById(R.id.add_to_whatsapp_button_text_view)
        imageView = findViewById(R.id.add_to_whatsapp_button_image_view)

        setEnabledState(enabledState)
        isEnabled = true
    }

    /**
     * Each call sets all three of icon, text colour and background, so the look depends only on
     * the last value passed.
     */
    fun setEnabledState(enabledState: Boolean) {
        this.enabledState = enabledState
        if (this.enabledState) {
            imageView.setImageRes(R.drawable.ic_add_to_wa)
            textView.setTextColorRes(ContextCompat.getColor(context, R.color.fc_white))
            setBackgroundRes(R.drawable.blue_circle_4_percent)
        } else {
            imageView.setImageRes(R.drawable.ic_add_to_wa_disabled)
            textView.setTextColorRes(ContextCompat.getColor(context, R.color.fc_auxiliary))
            setBackgroundRes(R.drawable.light_blue_circle_4_percent)
        }
    }

    fun setText(text: String) {
        textView.text = text
    }
}
