/*
 * Base holder that inflates its layout by resource id into the parent without attaching it;
 * subclasses override bind, which does nothing by default.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(parentView: ViewGroup, id: Int) :
    RecyclerView.ViewHolder(inflateView(parentView, id)) {

    companion object {
        private fun inflateView(parentView: ViewGroup, id: Int): View {
            val inflater = LayoutInflater.from(parentView.context)
            return inflater.inflate(id, parentView, false)
        }
    }

    open fun bind(data: T) {
    }
}
