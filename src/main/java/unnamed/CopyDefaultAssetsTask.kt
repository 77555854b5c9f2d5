/*
 * Background task that first runs StickerStorage.initDefaults, then passes each of the 18 default
 * sticker file names and the asset names of the first 10 default trays to
 * StickerStorage.copyDefaultSticker.
 */
package unnamed

import android.app.Application

class CopyDefaultAssetsTask(
    private val application: Application
) : (AsyncContext) -> Unit {
    override fun invoke(context: AsyncContext) {
        StickerStorage.initDefaults()
        for (i in 0 until 18) {
            StickerStorage.copyDefaultSticker(application, StickerStorage.getDefaultFileName(i))
        }
        for (i in 0 until 10) {
            StickerStorage.copyDefaultSticker(
                application,
                StickerStorage.getDefaultTrays().get(i).assetName
            )
        }
    }
}
