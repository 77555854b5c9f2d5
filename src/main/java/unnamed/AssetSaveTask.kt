/*
 * Copies bundled sticker assets and a tray image into sticker storage, then checks that each
 * resulting file exists. Only when every sticker and the tray are present does it build pack and
 * sticker records and pass them to StickerSaver.shareStickerPack. Any failure is logged and also
 * shown as a toast posted through the async context's UI thread, so a partial copy never reaches
 * the share step.
 */
package unnamed

import android.app.Activity
import org.jetbrains.anko.AnkoAsyncContext
import java.io.File

/**
 * StickerSaver.saveFromAssets hands an instance to AsyncHelper.execute. invoke receives the async
 * context, which is used for logging and for UI-thread toasts.
 */
internal class AssetSaveTask(

    private val assetNames: Array<String>,
    private val activity: Activity,
    private val trayFileName: String,
    private val packId: String

) : (AnkoAsyncContext<StickerSaver>) -> Unit {

    override fun invoke(async: AnkoAsyncContext<StickerSaver>) {

        val storage = StickerSaver.storage

        assetNames.forEach { assetName ->
            storage.copyDefaultSticker(activity, assetName)
        }

        // Success is judged by the files existing afterwards, not by anything the copy returns.
        var stickersCount = 0
        assetNames.forEachIndexed { index, assetName ->
            if (storage.getStickerFile(assetName).exists()) {
                stickersCount++
            }
        }
        if (stickersCount == assetNames.size) {
            DebugLog.error(async, "所有assets文件保存成功 ")

        } else {
            DebugLog.error(async, "assets文件保存失败 $stickersCount")
            StickerSaver.showToastAsync(async, activity, "assets文件保存失败")
        }


        // The tray name goes through the same copy and lookup as the sticker names.
        storage.copyDefaultSticker(activity, trayFileName)
        val trayFile = storage.getStickerFile(trayFileName)

        if (trayFile.exists()) {
            DebugLog.error(async, "tray文件保存成功")
        } else {
            DebugLog.error(async, "tray文件保存失败")
            StickerSaver.showToastAsync(async, activity, "托盘文件保存失败")
        }

        // Both conditions must hold. A missing tray blocks sharing even when every sticker copied.
        if (stickersCount == assetNames.size && trayFile.exists()) {


            val packInfo = PackInfo(
                0,
                packId,
                "weisha",
                "jdoe",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                trayFileName,
                "2",
                createTimestamp = System.currentTimeMillis()
            )

            val map = LinkedHashMap<Sticker, File>()

            // Each sticker's position is its index in assetNames, and LinkedHashMap keeps that
            // insertion order for the pack.
            for (i in assetNames.indices) {
                val sticker = Sticker(
                    0,
                    "\\uD83D\\uDE02,\\uD83D\\uDE06,\\uD83D\\uDE2D",
                    assetNames[i],
                    111,
                    packId,
                    "",
                    i,
                    null,
                    null
                )
                map[sticker] = storage.getStickerFile(assetNames[i])
            }

            // Registers the pack, then sends the enable intent for it.
            StickerSaver.shareStickerPack(activity, packInfo, map, trayFile)
        }


    }
}
