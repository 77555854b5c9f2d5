/*
 * Forwards a card click to the owner's callback with the pack at the position captured at bind
 * time. Without a callback, the click does nothing.
 */
package unnamed

import android.view.View

internal class PackClickListener(private val owner: PackListAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        var packAdapter: PackListAdapter = owner
        if (packAdapter.listener != null) {
            packAdapter.listener!!.onPackClick(packAdapter.packs.get(position))
        }
    }
}
