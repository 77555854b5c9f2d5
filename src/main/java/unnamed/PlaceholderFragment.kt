package unnamed

import androidx.lifecycle.ViewModel

class PlaceholderViewModel : ViewModel()

/**
 * Logs the count and file names of stickers for one fixed id, then that id's pack info.
 */
object QueryLogger  : (AsyncContext) -> Unit {
    override fun invoke(separator: AsyncContext) {
        val query = StickerManager2.getDao2().queryStickers("wgILIDa")
        DebugLog.error(separator, "查询到的结果 :" + query.size)
        query.forEach { sticker ->
            DebugLog.error(separator, "sticker :" + sticker.fileName)
        }
        DebugLog.error(separator, "packInfo:" + StickerManager2.getDao2().queryPackInfo("wgILIDa"))
    }
}
