/*
 * Opens a pack's detail page when a pack is clicked, using the context of the holder's list view.
 */
package unnamed

import com.quadetec.sticker.business.sticker.bean.StickerPackNet

class PackListListener(private val holder: PackListViewHolder) : PackListAdapter.PackClickCallback {

    override fun onPackClick(stickerPackNet: StickerPackNet) {
        StickerManager.openStickerPackDetail(holder.packRecyclerView.context, stickerPackNet)
    }
}
