/*
 * Keeps hasNextPage and passes the list through StickerManager.markInstalled, so the latest
 * stickers carry installed flags.
 */
package unnamed

import com.quadetec.sticker.base.api.bean.StickerListResult

object LatestStickerListMapper : Function1<StickerListResult, StickerListResult> {
    override fun invoke(result: StickerListResult): StickerListResult {
        val list = StickerManager.markInstalled(result.list)
        return StickerListResult(result.hasNextPage, list)
    }
}
