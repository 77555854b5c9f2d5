/*
 * Background task that finds the stored sticker with the same file name as the given LocalSticker,
 * deletes that row, clears the local item's isInstalled flag and posts onInstalled to the main
 * thread. If no row matches, or any step throws, onFailed is posted instead.
 */
package unnamed

import com.quadetec.sticker.business.sticker.bean.LocalSticker

class StickerInstallTask(
    private val sticker: LocalSticker,
    private val onInstalled: () -> Unit,
    private val onFailed: () -> Unit
) : (AsyncContext) -> Unit {
    override fun invoke(context: AsyncContext) {
        try {
            val sticker = StickerManager2.getDao().getStickerByFileName(sticker.fileName)
            if (sticker != null) {
                StickerManager2.getDao().deleteSticker(sticker)
                this.sticker.isInstalled = false
                AsyncHelper.postToMain(context) {
                    onInstalled.invoke()
                }
            } else {
                AsyncHelper.postToMain(context) {
                    onFailed.invoke()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AsyncHelper.postToMain(context) {
                onFailed.invoke()
            }
        }
    }
}
