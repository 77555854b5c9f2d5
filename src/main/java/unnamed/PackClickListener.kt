package unnamed

import android.view.View

/**
 * On click it reports the pack at the bound index in owner.packs. Nothing is sent while no
 * listener is set.
 */
internal class PackClickListener(private val owner: StickerPackAdapter2, private val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        var packAdapter: StickerPackAdapter2 = owner
        if (packAdapter.listener != null) {
            packAdapter.listener!!.onPackClick(packAdapter.packs.get(position))
        }
    }
}
