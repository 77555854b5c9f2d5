/*
 * Gives Java callers one static call that ends a view's non-touch nested scroll through
 * ViewCompat.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat

object ViewHelper {
    /**
     * Stops the fling that the view is running as a nested scrolling child.
     */
    @JvmStatic
    fun stopNestedScroll(view: View) = ViewCompat.stopNestedScroll(view, ViewCompat.TYPE_NON_TOUCH)
}
