/*
 * A plain view holder that lets the usage-guide view sit inside a RecyclerView.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HowToUseViewHolder(view: View) : RecyclerView.ViewHolder(view)
