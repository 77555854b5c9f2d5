/*
 * Helpers that show a Material Snackbar: a short one, a long one that does nothing when the view
 * or message is null, and a short one whose background takes a color int, not a resource id.
 */
package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar

fun showShortSnackbar(view: View, message: CharSequence){
    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
}

fun showSnackbar(view: View?, message: CharSequence?){
    if (view != null && message != null){
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }
}


fun showColoredSnackbar(view: View, message: CharSequence, color: Int){
    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).apply {
        this.view.setBackgroundColor(color)
    }.show()
}
