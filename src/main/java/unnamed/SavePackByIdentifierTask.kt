/*
 * Background task that reloads a stored pack and its stickers by identifier and maps each sticker
 * to its file in storage. It passes these with the pack's tray file to
 * StickerManager.savePackLocally. Any exception is printed and reported to onFailed with the
 * identifier, on the worker thread rather than posted to the main thread. A missing pack is one
 * such case, since it fails at pack!!.
 */
package unnamed

import android.app.Activity
import java.io.File

class SavePackByIdentifierTask(
    private val identifier: String,
    private val activity: Activity,
    private val onFailed: ((String) -> Unit)?
) : (AsyncContext) -> Unit {

    private val onSuccess: ((String) -> Unit)? = null
    override fun invoke(context: AsyncContext) {
        try {
            val pack = StickerManager2.getDao().getPackByIdentifier(identifier)
            val stickers = StickerManager2.getDao().getStickersByIdentifier(identifier)
            val stickerFiles = mutableMapOf<Sticker, File>()
            for (sticker in stickers) {
                stickerFiles[sticker] = StickerStorage.getStickerFile(sticker.fileName)
            }
            val trayFile = StickerStorage.getStickerFile(pack!!.trayFileName)
            StickerManager.savePackLocally(activity, pack, stickerFiles, trayFile)
            onSuccess?.invoke(identifier)
        } catch (e: Exception) {
            e.printStackTrace()
            onFailed?.invoke(identifier)
        }
    }

}
