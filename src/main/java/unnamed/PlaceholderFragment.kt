/*
 * A view model that forwards one remote sticker to StickerManager. It sits beside a callable
 * object that logs the stored stickers and the pack for a fixed identifier.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.quadetec.sticker.business.sticker.bean.StickerNet

class PlaceholderViewModel : ViewModel() {
    /**
     * Saves the sticker in a new pack of its own and asks WhatsApp to add it.
     */
    fun addSticker(activity: Activity, stickerNet: StickerNet) {
        StickerManager.addStickerNetsToPack(activity, StickerScreen.StickersFeed, listOf(stickerNet))
    }
}

/**
 * Calling it with an AsyncContext logs the number of matches, each file name and the pack record
 * through DebugLog.
 */
object QueryLogger  : (AsyncContext) -> Unit {
    override fun invoke(separator: AsyncContext) {
        val query = StickerManager2.getDao().getStickersByIdentifier("wgILIDa")
        DebugLog.error(separator, "查询到的结果 :" + query.size)
        query.forEach { sticker ->
            DebugLog.error(separator, "sticker :" + sticker.fileName)
        }
        DebugLog.error(separator, "packInfo:" + StickerManager2.getDao().getPackByIdentifier("wgILIDa"))
    }
}
