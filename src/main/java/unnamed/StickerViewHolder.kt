package unnamed

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
/**
 * Views for one sticker cell. Each is looked up once, when the holder is created.
 */
class StickerViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    var stickerImage: SimpleDraweeView = itemView.findViewById(2131230949)

    var batchButton = itemView.findViewById<ImageView>(2131230766)
    var favoriteButton: ImageView = itemView.findViewById(2131230852) // 添加收藏框
    var addToWhatsappButton = itemView.findViewById<ImageView>(2131230756)
    var expandedMenu: ConstraintLayout
    var coverage: View = itemView.findViewById(2131230816)
    var tickIcon: ImageView = itemView.findViewById(2131231178)
    var coverView: View = itemView.findViewById(2131230813)

    init {
        // This id is resolved through the imported R class, unlike the numeric ids above.
        expandedMenu = itemView.findViewById(R.id.expanded_menu)
    }

}
