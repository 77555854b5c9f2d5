/*
 * Background task that installs a pack fetched from the network. It converts the pack, records the
 * add source and the pack identifier in StickerManager, and logs an analytics event. It then
 * gathers the cached file of every item and the small tray image. If the tray image is cached, it
 * registers the pack, posts onSuccess and sends the enable intent. Both callbacks receive the
 * converted pack's identifier and are posted to the main thread, on failures as well.
 */
package unnamed

import android.app.Activity
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import java.io.File

class SavePackFromNetTask(
    private val packNet: StickerPackNet,
    private val addFrom: StickerScreen,
    private val activity: Activity,
    private val onSuccess: ((String) -> Unit)?,
    private val onFailed: ((String) -> Unit)?
) : (AsyncContext) -> Unit {
    override fun invoke(context: AsyncContext) {
        val packInfo = packNet.toPackInfo()
        // These values are read later by StickerManager.onActivityResult, which logs the completed
        // add for this source and pack, or deletes this identifier's sticker rows if the add is
        // not confirmed.
        StickerManager.setLatestAddInfo(addFrom, packNet.id.toString(), null)
        StickerAnalytics.logAddStickers(addFrom, packNet.id.toString(), null, packNet.items?.size ?: 0)
        StickerManager.setLatestOperateIdentifier(packInfo.identifier)

        try {
            val stickers = packNet.items
            if (stickers != null) {
                DebugLog.error(stickers, "网络sticks.size:" + stickers.size)
                val stickerFiles = mutableMapOf<Sticker, File>()
                for ((index, wrapper) in stickers.withIndex()) {
                    // Items whose image is not cached are skipped, while the rest keep their
                    // original list index for toSticker, so the indices can have gaps.
                    val file = StickerManager.getStickerStore().getCachedFile(wrapper.urlLink)
                    if (file != null) {
                        DebugLog.error(
                            stickers, "保存本地" + (file.exists().let {
                                if (it) "成功,size:" + file.length() /
                                        1024 + "KB"
                                else "失败"
                            })
                        )
                        val wrapper = wrapper.toSticker(index)
                        stickerFiles[wrapper] = file
                    }
                }
                val trayFile = StickerManager.getStickerStore().let {
                    DebugLog.error(it, "获取托盘图标======== " + packNet.traySmall.toString())
                    it.getCachedFile(packNet.traySmall)
                }
                DebugLog.error(stickers, packInfo.toString())
                // Without a cached tray image nothing is saved and onFailed fires; if items is
                // null the task ends with neither callback.
                if (trayFile != null) {
                    StickerManager2.addStickerPack(activity, packInfo, stickerFiles, trayFile)
                    AsyncHelper.postToMain(context) {
                        onSuccess?.invoke(packInfo.identifier)
                    }
                    // The enable intent is sent after onSuccess is posted, using the network
                    // pack's own identifier and name.
                    StickerManager2.sendEnableIntent(activity, packNet.identifier, packNet.name)
                } else {
                    DebugLog.error(stickers, "转换PackInfo出错 ")
                    AsyncHelper.postToMain(context) {
                        onFailed?.invoke(packInfo.identifier)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AsyncHelper.postToMain(context) {
                onFailed?.invoke(packInfo.identifier)
            }
        }
    }
}
