/*
 * A plain RecyclerView holder that only keeps the item view given to it.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GenericViewHolder(view: View) : RecyclerView.ViewHolder(view)
