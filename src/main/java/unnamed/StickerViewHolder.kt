/*
 * Looks up each child view of a favorite sticker cell once, when the holder is created, so the
 * adapter can set them on every bind without searching again. expandedMenu is assigned in init
 * instead of at its declaration.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
class StickerViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    var stickerImage: SimpleDraweeView = itemView.findViewById(R.id.fav_sticker_image)

    var batchButton = itemView.findViewById<ImageView>(R.id.fav_sticker_batch)
    var favoriteButton: ImageView = itemView.findViewById(R.id.fav_sticker_favorite) // 添加收藏框
    var addToWhatsappButton = itemView.findViewById<ImageView>(R.id.fav_sticker_add_to_wa)
    var expandedMenu: ConstraintLayout
    /**
     * Overlay that is visible only for a sticker picked in batch mode.
     */
    var coverage: View = itemView.findViewById(R.id.fav_sticker_coverage)
    var tickIcon: ImageView = itemView.findViewById(R.id.fav_sticker_tick)
    var coverView: View = itemView.findViewById(R.id.fav_sticker_cover)

    init {
        expandedMenu = itemView.findViewById(R.id.expanded_menu)
    }

}
