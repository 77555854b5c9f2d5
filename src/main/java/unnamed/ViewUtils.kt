/*
 * Wraps the View, ImageView and TextView setters as extension functions and republishes them as
 * @JvmStatic methods on ViewUtils for Java callers. Both text-colour paths pass a colour value
 * through unchanged.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

fun ImageView.setImageRes(res: Int) = setImageResource(res)

fun View.setBackgroundRes(res: Int) = setBackgroundResource(res)

/**
 * Takes a colour, not a resource id.
 */
fun TextView.setTextColorRes(color: Int) = setTextColor(color)

object ViewUtils {
    @JvmStatic
    fun setImageRes(view: ImageView, res: Int) = view.setImageRes(res)

    @JvmStatic
    fun setBackgroundRes(view: View, res: Int) = view.setBackgroundRes(res)

    @JvmStatic
    fun setBackgroundColor(view: View, color: Int) = view.setBackgroundColor(color)

    @JvmStatic
    fun setTextColor(view: TextView, color: Int) = view.setTextColorRes(color)
}
