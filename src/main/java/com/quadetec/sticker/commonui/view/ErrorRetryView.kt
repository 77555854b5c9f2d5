/*
 * Displays a block that switches between an error panel (title, message and retry button), a
 * progress spinner and an empty-state message. The constructors all go through initView. initView
 * reads divider heights and texts from styled attributes, inflates the layout into this view and
 * binds the children. It then wires the retry button. setState only toggles which children are
 * visible. Callers drive the flow: a retry tap moves the view into Progress and fires
 * onRetryClickListener, and the caller then sets Error or Empty when its work ends.
 */
package com.quadetec.sticker.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadetec.sticker.R
import unnamed.DebugLog

class ErrorRetryView : ConstraintLayout {
    enum class ViewState {
        Error,
        Progress,
        Empty
    }

    private lateinit var topDividerView: View
    private lateinit var bottomDividerView: View
    private lateinit var titleTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var retryTextView: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Divider heights in pixels, used when the attributes give no dimension.
     */
    private var topDividerHeight = 1
    private var bottomDividerHeight = 1

    private var title = ""
    private var message = ""
    private var retryText = ""

    /**
     * Fixed ARGB colours; initView applies them, and no styled attribute overrides them.
     */
    private var titleColor = 0xFF313131.toInt()
    private var messageColor = 0xFF626262.toInt()
    private var retryTextColor = 0xFFFFFFFF.toInt()

    private var emptyMessage = ""
    private var emptyMessageColor = 0

    private var state = ViewState.Error
    var onRetryClickListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // Resolves values from the XML attributes, defStyle and theme; the array is recycled once
        // the values are copied out, before inflation.
        val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ErrorRetryView, defStyle, 0)

        // styleable indices: 4 top divider, 0 bottom divider, 3 title, 1 message
        topDividerHeight = typedArray.getDimensionPixelSize(4, topDividerHeight)
        bottomDividerHeight = typedArray.getDimensionPixelSize(0, bottomDividerHeight)
        // Each text falls back to a string resource when its attribute is absent, e.g. a view with
        // no title attribute shows app_name.
        title = typedArray.getString(3)
                ?: context.getString(R.string.app_name)
        message = typedArray.getString(1)
                ?: context.getString(R.string.network_error_for_page)
        retryText = typedArray.getString(2)
                ?: context.getString(R.string.retry)
        typedArray.recycle()

        // attachToRoot is true, so the layout's views become children of this view, and the
        // lookups below search inside them.
        val root = LayoutInflater.from(context).inflate(R.layout.error_retry_view, this, true)
        titleTextView = root.findViewById(R.id.text_error_retry_title)
        messageTextView = root.findViewById(R.id.text_error_retry_message)
        retryTextView = root.findViewById(R.id.text_error_retry_button)
        topDividerView = root.findViewById(R.id.view_divider_top)
        bottomDividerView = root.findViewById(R.id.view_divider_bottom)
        progressBar = root.findViewById(R.id.progressBar)

        titleTextView.text = title
        titleTextView.setTextColor(titleColor)

        messageTextView.text = message
        messageTextView.setTextColor(messageColor)

        retryTextView.text = retryText
        retryTextView.setTextColor(retryTextColor)
        // Progress is shown before the listener runs, so the spinner appears even with no
        // listener; only a later setState call leaves Progress.
        retryTextView.setOnClickListener {
            setState(ViewState.Progress)
            onRetryClickListener?.invoke()
        }

        DebugLog.error(this, "bottomDivider:$bottomDividerHeight")
        setTopDivider(topDividerHeight)
        setBottomDivider(bottomDividerHeight)
    }

    /**
     * Height is in pixels; reassigning layoutParams makes the divider remeasure with the new
     * value.
     */
    fun setTopDivider(height: Int) {
        val layoutParams = topDividerView.layoutParams
        layoutParams.height = height
        topDividerView.layoutParams = layoutParams
    }

    fun setBottomDivider(height: Int) {
        val layoutParams = bottomDividerView.layoutParams
        layoutParams.height = height
        bottomDividerView.layoutParams = layoutParams
        requestLayout()
    }

    fun updateTitle(title: String) {
        titleTextView.text = title
        titleTextView.setTextColor(titleColor)
    }

    fun setRetryTextBackgroundRes(resId: Int) {
        retryTextView.setBackgroundResource(resId)
    }

    fun setState(state: ViewState) {
        this.state = state
        when (state) {
            ViewState.Progress -> {
                titleTextView.visibility = View.GONE
                messageTextView.visibility = View.GONE
                retryTextView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            }
            // Empty shows only the message view and overwrites its text and colour with the
            // empty-state values.
            ViewState.Empty -> {
                titleTextView.visibility = View.GONE
                messageTextView.visibility = View.VISIBLE
                retryTextView.visibility = View.GONE
                progressBar.visibility = View.GONE
                messageTextView.text = emptyMessage
                messageTextView.setTextColor(emptyMessageColor)
            }
            else -> {
                titleTextView.visibility = View.VISIBLE
                messageTextView.visibility = View.VISIBLE
                retryTextView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        }
    }
}
