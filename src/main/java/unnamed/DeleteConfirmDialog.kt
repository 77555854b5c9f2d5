/*
 * Centered confirmation dialog with a title, a hint and two text buttons whose clicks forward to
 * the optional onPositiveClick and onNegativeClick callbacks. Texts and the color style are held
 * in fields, so setContent, updateTitleCount and show(style) work before or after the views exist.
 * onCreate looks the views up, applies the stored style and pushes the stored texts into them.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat

class DeleteConfirmDialog(context: Context): Dialog(context) {

    private var titleView: TextView? = null
    private var hintView: TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    var onPositiveClick: (() -> Unit)? = null
    var onNegativeClick: (() -> Unit)? = null

    /**
     * Defaults from resources, replaced by setContent or updateTitleCount; refreshViews copies
     * them into the views.
     */
    private var title = getContext().getString(R.string.delete_dialog_title)
    private var hint = getContext().getString(R.string.status_delete_hint)
    private var positiveText = getContext().getString(R.string.status_confirm)
    private var negativeText = getContext().getString(R.string.status_cancel)

    /**
     * Remembered so a style chosen through show(style) before the first onCreate is applied again
     * once the buttons exist.
     */
    private var style: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_delete_confirm_dialog)
        window!!.run {
            setGravity(Gravity.CENTER)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        titleView = window?.decorView?.findViewById(R.id.delete_confirm_title)
        hintView = window?.decorView?.findViewById(R.id.delete_confirm_hint)
        positiveButton = window?.decorView?.findViewById(R.id.delete_confirm)
        negativeButton = window?.decorView?.findViewById(R.id.delete_cancel)

        // Clicks only invoke the callbacks; nothing here dismisses the dialog, so callers do that
        // in their handlers.
        positiveButton?.setOnClickListener {
            onPositiveClick?.invoke()
        }

        negativeButton?.setOnClickListener {
            onNegativeClick?.invoke()
        }

        // show(style) calls applyStyle before show(), when on first display the buttons are still
        // null, so the stored style is applied again here.
        applyStyle(style)

        reportItemShow(ItemDisplayType.DIALOG, this::class.java.name)
        // Texts set through setContent before the first display only reached the fields, so they
        // are copied into the views now.
        refreshViews()
    }

    private fun applyStyle(style: Int) {
        this.style = style
        // Style 1 selects color_00b0ff for both buttons; 0 or any other value selects
        // color_3177bc.
        val color = if (style == 1) {
            ContextCompat.getColor(context, R.color.color_00b0ff)
        } else {
            ContextCompat.getColor(context, R.color.color_3177bc)
        }
        positiveButton?.let { ViewUtils.setTextColor(it, color) }
        negativeButton?.let { ViewUtils.setTextColor(it, color) }
    }

    fun updateTitleCount(count: Int) {
        // The count fills the title string's format argument, so a count of 3 is passed as the
        // text "3".
        title = context.getString(R.string.delete_dialog_title, count.toString())
        refreshViews()
    }


    private fun refreshViews() {
        titleView?.text = title
        hintView?.text = hint
        positiveButton?.text = positiveText
        negativeButton?.text = negativeText
        // A blank title, such as one passed through setContent, hides the title view instead of
        // leaving an empty row.
        if (title.isBlank()) {
            titleView?.visibility = View.GONE
        }
    }

    /**
     * Stores and applies the color style, then shows the dialog.
     */
    fun show(style: Int) {
        applyStyle(style)
        show()
    }

    /**
     * title defaults to the current title, so callers can change only the hint and button texts
     * and keep a count set by updateTitleCount.
     */
    fun setContent(hint: String, positiveText: String, negativeText: String, title: String = this.title) {
        this.title = title
        this.hint = hint
        this.positiveText = positiveText
        this.negativeText = negativeText
        refreshViews()
    }
}
