/*
 * Sends and receives app events over the shared EventBus, mostly as Bundles marked by a boolean
 * flag key set to true, some with extra data. Subscribers tell messages apart by those flags, so
 * senders and receivers must use the same key strings. StickerNet objects travel as themselves,
 * without a Bundle.
 */
package unnamed

import android.os.Bundle
import com.quadetec.sticker.business.sticker.bean.StickerNet
import io.reactivex.disposables.Disposable

object StickerEventBus {

    fun postPermissionGranted() {
        val b = Bundle()
        b.putBoolean("StickersManagerPermissionGrant", true)
        EventBus.post(b)
    }

    fun postRefreshManagerData() {
        val b = Bundle()
        b.putBoolean("refreshManagerData", true)
        EventBus.post(b)
    }

    /**
     * Only builds the bundle and posts nothing; the flag marks it as coming from the stickers
     * manager.
     */
    fun createManagerBundle(position: Int): Bundle {
        return Bundle().apply {
            putInt("position", position)
            putBoolean("FromStickersManagerActivity", true)
        }
    }

    fun postDeleteKeys(deleteKeys: ArrayList<Int>) {
        val b = Bundle()
        b.putBoolean("RefreshMainStickerPageData", true)
        b.putIntegerArrayList("deleteKeys", deleteKeys)
        EventBus.post(b)
    }

    fun postRefreshSelectPackDialog() {
        val b = Bundle()
        b.putBoolean("RefreshSelectPackDialog", true)
        EventBus.post(b)
    }

    /**
     * Bundles without the RefreshSelectPackDialog flag default to false and are dropped, so other
     * Bundle events never reach next; disposing the result stops delivery.
     */
    fun subscribeSelectPackRefresh(next: (Bundle) -> Unit): Disposable {
        return EventBus.observe(Bundle::class.java)
            .filter {
                it.getBoolean("RefreshSelectPackDialog", false)
            }.subscribe { next.invoke(it) }
    }

    fun postStickerNet(stickerNet: StickerNet) {
        EventBus.post(stickerNet)
    }

    fun subscribeStickerNet(next: (StickerNet) -> Unit): Disposable {
        // No filter is applied, so next receives every StickerNet posted on the bus.
        return EventBus.observe(StickerNet::class.java).subscribe { next.invoke(it) }
    }
}
