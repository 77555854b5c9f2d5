/*
 * Picks each pack row's layout: a pack whose remoteId is "-1" gets type 0 and the new-pack layout,
 * and any other pack, even one with null packInfo, gets type 1 and the regular layout.
 */
package unnamed

import android.text.TextUtils
import android.view.View

class PackItemDelegate : ItemFactory<PackWithStickers> {
    override fun getItemType(item: PackWithStickers): Int {
        return if (TextUtils.equals(item.packInfo?.remoteId, "-1")) {
            0
        } else {
            1
        }
    }

    override fun createHolder(itemView: View): GenericViewHolder =
        GenericViewHolder(itemView)

    override fun getLayoutId(itemType: Int): Int = if (itemType == 0) {
        R.layout.item_select_pack_new
    } else {
        R.layout.item_select_pack
    }
}
