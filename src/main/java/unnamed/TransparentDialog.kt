/*
 * Dialog with its own transparent style and layout that leaves the screen behind undimmed and
 * cannot be dismissed by back or an outside tap, so it stays until code dismisses it.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

class TransparentDialog(context: Context) : Dialog(context, R.style.StatusTransparentDialog){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_transparent_dialog)
        val params = WindowManager.LayoutParams()
        // Copies the current window attributes so only dimAmount changes when they are set back.
        params.copyFrom(window!!.attributes)
        params.dimAmount = 0.0f
        window!!.attributes = params
        setCancelable(false)
    }
}
