/*
 * Entry point for saving a sticker pack from bundled assets or from URLs. Each public call hands a
 * task to AsyncHelper.execute, and the task calls back into shareStickerPack and showToastAsync
 * here. storage is the shared StickerStorage that both tasks copy into, download into and read
 * from.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.io.File

object StickerSaver {

    internal val storage: StickerStorage =
        StickerStorage

    /**
     * The tasks call this from the async body, so the toast is posted through uiThread.
     */
    internal fun showToastAsync(async: AnkoAsyncContext<StickerSaver>, activity: Activity, message: String) {
        async.uiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun saveFromAssets(activity: Activity, assetNames: Array<String>, trayFileName: String, packId: String) {
        AsyncHelper.execute(this, AssetSaveTask(assetNames, activity, trayFileName, packId))
    }

    fun saveFromUrls(activity: Activity, stickerUrls: Array<String>, trayUrl: String, packId: String) {
        AsyncHelper.execute(this, NetworkDownloadTask(stickerUrls, trayUrl, packId, activity))
    }

    /**
     * The pack is added first, and then the enable intent names it by identifier and name.
     */
    internal fun shareStickerPack(activity: Activity, pack: PackInfo, map: Map<Sticker, File>, trayFile: File) {
        StickerManager2.addStickerPack(activity, pack, map, trayFile)
        StickerManager2.sendEnableIntent(activity, pack.identifier, pack.name)
    }

}
