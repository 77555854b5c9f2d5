/*
 * Shows one row per string in items. Every row shows that string as its text above the same
 * bundled balloon image. The list is filled from outside, and the adapter keeps no other state.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

class BalloonListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<String>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view is inflated with attachToRoot false so that RecyclerView attaches the row
        // itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_valentine_image, parent, false)
        return BalloonViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates BalloonViewHolder.
        holder as BalloonViewHolder
        holder.textView.text = items[position]
        // The image uri is the same for every row; only the text changes with the position.
        holder.imageView.setImageURI("asset:///valentine_baloon.webp")
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    inner class BalloonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.iv_mtv)
        val imageView: SimpleDraweeView = itemView.findViewById(R.id.iv_img)
    }
}
