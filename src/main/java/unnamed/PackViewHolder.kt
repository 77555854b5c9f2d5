/*
 * Holds the views of one pack card, a title and four icon images, plus size and position fields.
 * Those fields start at zero and are filled in by whoever binds the card. The companion gives the
 * default spacing of 4 dp in pixels and a helper that sets a view's width and height.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var cardView: CardView = itemView.findViewById(R.id.home_stickers_pack_cardview)
    var titleView: TextView = itemView.findViewById(R.id.home_stickers_pack_tv)

    var iconView1: SimpleDraweeView = itemView.findViewById(R.id.home_stickers_pack_iv)
    var iconView2: SimpleDraweeView = itemView.findViewById(R.id.home_stickers_pack_iv2)
    var iconView3: SimpleDraweeView = itemView.findViewById(R.id.home_stickers_pack_iv3)
    var iconView4: SimpleDraweeView = itemView.findViewById(R.id.home_stickers_pack_iv4)

    var packWidth = 0
    var cardHeight = 0
    var imageSize = 0
    var index = 0
    var count = 0

    companion object {

        fun defaultSpacing(): Int {
            return ScreenUtils.dpToPx(4)
        }

        /**
         * Writes into the view's current LayoutParams object, so the view must already have
         * params; it does not call setLayoutParams.
         */
        fun setSize(view: View, width: Int, height: Int) {
            var params = view.getLayoutParams()
            params.width = width
            params.height = height
        }
    }
}
