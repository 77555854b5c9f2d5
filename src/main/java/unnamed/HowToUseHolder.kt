/*
 * Builds the usage-guide view through UsageGuideHelper with the given span count and close
 * callback, then wraps it in a HowToUseViewHolder.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

fun createHowToUseHolder(
    adapter: RecyclerView.Adapter<*>,
    context: Context,
    spanCount: Int,
    onHowClosed: () -> Unit
) : HowToUseViewHolder {
    val createUsageGuide = UsageGuideHelper.createUsageGuide(context, spanCount, onHowClosed)
    return HowToUseViewHolder(createUsageGuide)
}
