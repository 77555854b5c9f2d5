/*
 * Row holder for the horizontal latest-sticker strip, with its own adapter and list. Item width is
 * a quarter of the screen; for example, 1080 px gives 270.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.business.sticker.bean.StickerNet

class LatestViewHolder(parentView: ViewGroup) :
    BaseViewHolder<List<StickerNet>>(parentView, R.layout.latest_item_view) {
    val adapter = StickerAdapter()
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    val itemWidth = ScreenUtils.screenWidth / 4
}
