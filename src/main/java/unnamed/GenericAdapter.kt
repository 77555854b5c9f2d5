/*
 * Shows a mutable list of items in a RecyclerView, with an ItemFactory choosing each item's view
 * type, layout and holder, and the init callback filling the inflated view. getItemViewType asks
 * the factory for the type of mData[i], onCreateViewHolder inflates that type's layout into a
 * holder from the factory, and onBindViewHolder hands the view and item to init. setData replaces
 * the list and redraws every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class GenericAdapter<T>(
    private val factory: ItemFactory<T>,
    private val init: (View, T, Int) -> Unit
) :
    RecyclerView.Adapter<GenericViewHolder>() {
    @JvmField
    var mData: MutableList<T> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflating against parent with attachToRoot false applies the root's layout params while
        // leaving attachment to the RecyclerView.
        val view = inflater.inflate(factory.getLayoutId(viewType), parent, false)
        return factory.createHolder(view)
    }

    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        val item = mData[position]
        // The third argument comes from holder.adapterPosition, not from the bound position.
        init(holder.itemView, item, holder.adapterPosition)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(i: Int): Int {
        return factory.getItemType(mData[i])
    }

    /**
     * Redraws the item at position, whose look follows the owner's selection.
     */
    fun selectItem(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Empties mData in place and copies data into it, so the caller's list is not kept; an empty
     * list still triggers the full refresh.
     */
    fun setData(data: List<T>) {
        mData.clear()
        if (!data.isEmpty()) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }
}
