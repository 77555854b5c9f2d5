/*
 * Background task that builds a pack, created with id -1, from the 18 default sticker files that
 * already exist in storage. It then registers that pack with its tray file through
 * StickerManager2.addStickerPack. A default file missing from storage is logged and left out, so
 * the pack can end up with fewer than 18 stickers. The loop index is passed into each Sticker, so
 * skipped files leave gaps in those numbers.
 */
package unnamed

import android.app.Application
import java.io.File

class CopyDefaultStickersTask(
    private val application: Application
) : (AsyncContext) -> Unit {
    override fun invoke(context: AsyncContext) {
        DebugLog.error(context, "开始保存")
        val pack = StickerStorage.createPack(-1)
        val stickerFiles = mutableMapOf<Sticker, File>()

        for (i in 0 until 18) {
            val assetFile = File(StickerStorage.getDefaultFileName(i))
            val stickerFile = StickerStorage.getStickerFile(StickerStorage.getDefaultFileName(i))
            if (stickerFile.exists()) {
                val sticker = Sticker(
                    0, "", stickerFile.name,
                    pack.pid, pack.identifier, null, i, null, null
                )
                stickerFiles[sticker] = stickerFile
            } else {
                DebugLog.error(context, "文件不存在 " + stickerFile.absolutePath)
            }
        }
        // The tray file is taken from storage by the new pack's trayFileName without checking that
        // it exists.
        val trayFile = StickerStorage.getStickerFile(pack.trayFileName)
        StickerManager2.addStickerPack(application, pack, stickerFiles, trayFile)
    }
}
