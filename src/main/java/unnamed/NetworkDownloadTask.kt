/*
 * Downloads sticker images and a tray image through sticker storage and keeps only downloads that
 * produced an existing file. It then shares a pack built from whatever succeeded. Unlike the asset
 * path, a partial set is accepted: one sticker plus the tray is enough. Failures are only logged,
 * with no toast.
 */
package unnamed

import android.app.Activity
import org.jetbrains.anko.AnkoAsyncContext
import java.io.File

internal class NetworkDownloadTask(

    private val stickerUrls: Array<String>,
    private val trayUrl: String,
    private val packId: String,
    private val activity: Activity

) : (AnkoAsyncContext<StickerSaver>) -> Unit {

    override fun invoke(async: AnkoAsyncContext<StickerSaver>) {

        // Each URL stays paired with its file, so the sticker name can later come from the URL
        // rather than from the downloaded file.
        val downloadFiles = ArrayList<Pair<String, File>>()
        stickerUrls.forEach { url ->
            val downloadFile = StickerSaver.storage.download(url)
            if (downloadFile != null && downloadFile.exists()) {
                DebugLog.error(async, "网络sticker下载成功 ${downloadFile.length() / 1024}KB")
                downloadFiles.add(url to downloadFile)
            } else {
                DebugLog.error(async, "网络sticker下载失败 $url")
            }
        }

        val trayFile = StickerSaver.storage.download(trayUrl)

        if (trayFile != null && trayFile.exists()) {
            DebugLog.error(async, "网络托盘下载成功 ${trayFile.length() / 1024}KB")
        } else {
            DebugLog.error(async, "网络托盘下载失败")
        }

        // For example, 3 URLs of which 2 download, plus the tray, still shares a pack of 2
        // stickers.
        if (downloadFiles.isNotEmpty() && trayFile != null && trayFile.exists()) {

            // The tray is named by its on-disk file name, while stickers are named from their
            // URLs.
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
                trayFile.name,
                "2",
                createTimestamp = System.currentTimeMillis()
            )

            val map = LinkedHashMap<Sticker, File>()

            // index counts successful downloads only, so positions stay contiguous even when some
            // URLs failed.
            downloadFiles.forEachIndexed { index, (url, file) ->

                val fileName = url.substring(url.lastIndexOf("/") + 1)
                DebugLog.error(async, "fileName:$fileName")

                val sticker = Sticker(
                    0,
                    "",
                    fileName,
                    111,
                    packId,
                    "",
                    index,
                    null,
                    null
                )
                map[sticker] = file
            }

            DebugLog.error(async, "trayFile.name:${trayFile.name}")

            StickerSaver.shareStickerPack(activity, packInfo, map, trayFile)


        }

    }
}
