/*
 * Maps each item to a view type, then to a layout and holder.
 */
package unnamed

import android.view.View

interface ItemFactory<T> {
    fun getItemType(t: T): Int
    fun getLayoutId(itemType: Int): Int
    fun createHolder(itemView: View): GenericViewHolder
}
