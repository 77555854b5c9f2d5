/*
 * Title row holder bound to a String, holding the title text and the more link found in
 * title_item_view.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
class TitleViewHolder(parentView: ViewGroup) :
    BaseViewHolder<String>(parentView, R.layout.title_item_view) {

    val text_more: TextView = itemView.findViewById(R.id.text_more)
    val titleView: TextView = itemView.findViewById(R.id.title)
}
