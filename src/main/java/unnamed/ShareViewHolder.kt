/*
 * Holds a share row's view and looks up its title and icon views once, when the holder is created.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ShareViewHolder(internal val view: View) : RecyclerView.ViewHolder(view) {
    internal var titleView: TextView = view.findViewById(R.id.gv_tv)
    internal var iconView: ImageView = view.findViewById(R.id.gv_iv)
}
