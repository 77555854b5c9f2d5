/*
 * Row holder for the horizontal pack strip: it owns a PackListAdapter and finds its RecyclerView
 * in the pack_list_view layout.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.business.sticker.bean.StickerPackNet

class PackListViewHolder(parentView: ViewGroup) :
    BaseViewHolder<List<StickerPackNet>>(parentView, R.layout.pack_list_view) {

    val adapter = PackListAdapter()
    val packRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
}
