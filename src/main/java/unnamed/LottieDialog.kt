/*
 * Bottom dialog that plays a Lottie animation, shows a hint whose last 20 characters are a colored
 * link that opens WhatsApp, and closes only through its close button or back. Playback starts one
 * second after show when the animation is not already running.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView

class LottieDialog(context: Context): BottomDialog(context, R.layout.layout_lottie_dialog){
    private var lottieView: LottieAnimationView? = null

    /**
     * Messages posted from show land here and start the animation; returning false leaves the
     * message to the handler's default no-op.
     */
    private val handler = Handler(Handler.Callback {
        lottieView?.playAnimation()
        false
    })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views come from the decor view captured in BottomDialog.onCreate, so super.onCreate has
        // to run first.
        lottieView = getDecorView().findViewById(R.id.lottie_status_saver)
        getDecorView().findViewById<ImageView>(R.id.lottie_dialog_close_btn).setOnClickListener {
            dismiss()
        }
        val textView = getDecorView().findViewById<TextView>(R.id.lottie_dialog_text)
        val hintText = context.getString(R.string.status_lottie_hint)
        val spannable = SpannableString(hintText)

        //whatsapp click
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_3177bc)), hintText.length - 20, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object: ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                // Removes the default link underline so the span shows only the color.
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                openWhatsApp()
            }

        }, hintText.length - 20, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        setCanceledOnTouchOutside(false)
    }

    /**
     * On first display super.show() runs onCreate, so lottieView is set before the check; if it
     * were null the comparison is false and nothing is scheduled.
     */
    override fun show() {
        super.show()
        if (lottieView?.isAnimating == false){
            // Waits 1000 ms before calling playAnimation(), only when not already animating.
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    private fun openWhatsApp() {
        val manager = context.packageManager
        // Returns without doing anything when WhatsApp is not installed.
        val intent = manager.getLaunchIntentForPackage("com.whatsapp") ?: return
        // NEW_TASK lets the launch work even when the dialog's context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
