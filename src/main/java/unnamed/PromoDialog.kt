/*
 * Centered promotional dialog showing a description, an optional remote image, a close button and
 * an action button that opens linkUrl in a viewer. type 1 makes it freely dismissable; any other
 * value hides the close button and ignores outside taps and back. setType and setImageUrl store
 * their values, so they may be called before the views exist, and onCreate applies them again.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

class PromoDialog(context: Context): Dialog(context){

    private var closeButton: TextView? = null
    private var actionButton: TextView? = null
    private var descriptionView: TextView? = null
    private var imageView: SimpleDraweeView? = null
    /**
     * Read only in onCreate, so it must be set before the first show; later changes are not
     * displayed.
     */
    var content: String = context.getString(R.string.status_promo_description)
    /**
     * 1 means dismissable by close button, outside tap or back; other values lock the dialog.
     */
    private var type = 1
    private var imageUrl = ""
    /**
     * Read when the action button is clicked, so it can change at any time before that.
     */
    var linkUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_promo_dialog)
        window!!.run {
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        closeButton = window?.decorView?.findViewById(R.id.promo_close_btn)
        actionButton = window?.decorView?.findViewById(R.id.promo_action_btn)
        descriptionView = window?.decorView?.findViewById(R.id.promo_dialog_hint)
        imageView = window?.decorView?.findViewById(R.id.promo_image_view)

        descriptionView?.text = content
        closeButton?.setOnClickListener {
            dismiss()
        }
        actionButton?.setOnClickListener{
            // The action only starts the viewer; the dialog itself stays open.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
            context.startActivity(intent)
        }

        // Re-applies values set before creation, when the close button and image view were still
        // null.
        setType(type)
        setImageUrl(imageUrl)
        reportItemShow(ItemDisplayType.DIALOG, this::class.java.name)
    }

    fun setImageUrl(url: String) {
        imageUrl = url
        // An empty URL skips loading and leaves the image view as it is.
        if(!TextUtils.isEmpty(url)){
            imageView?.run {
                setImageURI(url)
            }
        }
    }

    fun setType(type: Int) {
        this.type = type
        if (this.type == 1) {
            setCanceledOnTouchOutside(true)
        } else {
            // INVISIBLE keeps the button's space in the layout; with outside taps and back also
            // ignored, no control in this dialog dismisses it.
            closeButton?.visibility = View.INVISIBLE
            setCanceledOnTouchOutside(false)
        }
    }


    /**
     * Back is ignored unless type is 1.
     */
    override fun onBackPressed() {
        if (type == 1) {
            super.onBackPressed()
        }
    }
}
