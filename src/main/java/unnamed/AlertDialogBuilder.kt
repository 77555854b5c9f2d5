/*
 * Wraps an AlertDialog.Builder whose setters each return this wrapper, so calls chain, e.g.
 * sslWarning().setNegativeButton(a).setPositiveButton(b).show().
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.quadetec.sticker.R

/**
 * The web page's alert: the certificate warning with cancel and continue buttons.
 */
class AlertDialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun sslWarning() = apply {
        // Not cancelable, so back or an outside tap does not close it; only the buttons do.
        builder.setTitle(R.string.ssl_warning_title).setMessage(R.string.ssl_warning_message).setCancelable(false)
    }

    fun setNegativeButton(listener: DialogInterface.OnClickListener) = apply {
        builder.setNegativeButton(android.R.string.cancel, listener)
    }

    fun setPositiveButton(listener: DialogInterface.OnClickListener) = apply {
        builder.setPositiveButton(R.string.ssl_warning_continue, listener)
    }

    /**
     * builder.show creates the dialog and shows it in one step.
     */
    fun show(): AlertDialog = builder.show()
}
