/*
 * Shows a centered, gray, large-text message taken from the status_corrupted string. It holds no
 * media, so its lifecycle callbacks do nothing and it reports that mute cannot be toggled.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.quadetec.sticker.R

class EmptyStateView(private val context: Context) : DetailView {

    /**
     * Builds a new TextView on every call, so callers should call it once and keep the result.
     */
    override fun getView(): View {
            val textView = TextView(context)
            textView.setTextColor(context.resources.getColor(R.color.gray_middle))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_huge))
            textView.gravity = Gravity.CENTER
            textView.setText(R.string.status_corrupted)
            return textView
        }

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}

    /**
     * Always returns false, because there is no audio to mute.
     */
    override fun toggleMute(): Boolean {
        return false
    }
}
