/*
 * Lists share packages in a RecyclerView using share_layout rows; each row shows a package's title
 * and icon and reports a click on it through onItemClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ShareAdapter : RecyclerView.Adapter<ShareViewHolder>() {

    private val items = mutableListOf<SharePackage>()

    var onItemClick: ((SharePackage) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.share_layout, parent, false)
        return ShareViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        val sharePackage = items[position]

        holder.titleView.setText(sharePackage.titleRes)
        holder.iconView.setImageResource(sharePackage.iconRes)
        // The listener captures the package bound at this position; with onItemClick unset the
        // click does nothing.
        holder.view.setOnClickListener { onItemClick?.invoke(sharePackage) }
    }

    fun setData(data: List<SharePackage>) {
        // An empty list leaves the current items in place rather than clearing them.
        if (data.isEmpty()) return

        items.clear()
        items.addAll(data)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
