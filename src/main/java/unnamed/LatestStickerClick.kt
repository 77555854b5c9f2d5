/*
 * Reports a card click on the home main-sticker tab, carrying the clicked sticker's id.
 */
package unnamed

import com.quadetec.sticker.business.sticker.bean.StickerNet

object LatestStickerClick : Function1<StickerNet, Unit> {
    override fun invoke(sticker: StickerNet) {
        UiEventReporter.reportCardClick(PageType.HOME, TabType.MAIN_STICKER, ContentType.STICKER, sticker.id)
    }
}
