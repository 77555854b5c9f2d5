/*
 * Builds share requests for each kind of content and hands them to ShareLauncher. Each method
 * fills a ShareModel and picks its interceptor steps. It also chooses either a fixed target
 * package or a menu of extra packages, plus a result callback that reports the outcome through
 * reportShare. Where the input starts with "http", the model gets a URL and a download step is
 * added; otherwise the value is treated as a local path.
 */
package unnamed


import android.app.Activity
import android.content.Context
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.App
import com.quadetec.sticker.business.sticker.bean.StickerNet

object ShareActions {
    fun shareByChannel(activity: Activity, shareModel: ShareModel, eventModel: ContentViewEvent, contentType: Int) {
        // Goes straight to the WHATS_APP_CONTACT package; contentType picks which configured text
        // ShareContentStep puts in.
        ShareLauncher.launch(activity, shareModel, SharePackage.WHATS_APP_CONTACT, listOf(ShareContentStep(contentType)),
                { success, pack -> reportShare(eventModel, success, pack) })
    }

    fun shareApk(activity: Activity, eventModel: ContentViewEvent) {
        val shareContent = AppConfig.getShareContent()
        val shareModel = ShareModel(content = shareContent, type = 0)
        // Type 5 makes ShareContentStep use the configured app text.
        ShareLauncher.launch(activity, shareModel, SharePackage.APK, listOf(ShareContentStep(5)),
                { success, pack -> reportShare(eventModel, success, pack) })
    }

    /**
     * 分享贴纸
     */
    fun shareSticker(activity: Context, stickerNet: StickerNet,
                     eventModel: ContentViewEvent, menuCallback: (pack: SharePackage) -> Unit) {
        val shareContent = AppConfig.getShareContent()
        val shareModel = ShareModel(content = shareContent, type = 3, imageUrl = stickerNet.urlLink)
        val packages = arrayListOf<SharePackage>()
        // The menu offers the opposite of the sticker's current favorite state.
        if (stickerNet.favor) {
            packages.add(SharePackage.UNFAVORITE)
        } else {
            packages.add(SharePackage.FAVORITE)
        }
        // VIEW_MORE needs both a non-zero pack id and a non-empty identifier; REPORT is added in
        // every case.
        if (stickerNet.packId != 0 && !stickerNet.packIdentifier.isNullOrEmpty()) {
            packages.add(SharePackage.VIEW_MORE)
        }
        packages.add(SharePackage.REPORT)

        // FileShareStep gets the application instance, not the Context passed in.
        val shareInterceptor = arrayListOf(FileShareStep(App.requireInstance()), ShareContentStep(3))
        ShareLauncher.launch(activity, shareModel, null, packages, shareInterceptor,
                { success, pack -> reportShare(eventModel, success, pack) },
                menuCallback)
    }

    /**
     * 分享网址
     */
    fun shareLink(activity: Activity, shareUrl: String?, eventModel: ContentViewEvent, menuCallback: (pack: SharePackage) -> Unit) {
        val app = activity.application
        val interceptors = listOf(FileShareStep(app), ShareContentStep(3))
        // Any value starting with "http", which includes "https", becomes imageUrl for
        // FileShareStep to download. Anything else, null included, becomes imagePath.
        // FileShareStep is added either way and passes a model with imagePath straight on.
        val shareModel = if (shareUrl != null && shareUrl.startsWith("http")) {
            val shareContent = AppConfig.getShareContent()
            ShareModel(content = shareContent, type = 3, imageUrl = shareUrl)
        } else {
            val shareContent = AppConfig.getShareContent()
            ShareModel(content = shareContent, type = 3, imagePath = shareUrl)
        }
        ShareLauncher.launch(activity, shareModel, null, arrayListOf(SharePackage.REPORT), interceptors,
                { success, pack -> reportShare(eventModel, success, pack) },
                menuCallback)
    }

    /**
     * 分享下载视频
     */
    fun shareDownload(activity: Activity, videoUrl: String?, videoPath: String?, eventModel: ContentViewEvent,
                      downloadEventModel: PageContentEvent,
                      menuCallback: (pack: SharePackage) -> Unit) {
        val interceptors = arrayListOf<ShareInterceptor>()
        interceptors.add(ShareContentStep(2))
        // For a remote video, videoPath goes into imageUrl and videoUrl stays videoUrl. For a
        // local video no download step is added; videoPath becomes imagePath and videoUrl becomes
        // videoPath.
        val shareModel = if (videoUrl != null && videoUrl.startsWith("http")) {
            // If ViewShareStep has filled videoPath by the time FileShareStep runs, FileShareStep
            // passes the model on without downloading.
            interceptors.add(ViewShareStep(activity.window.decorView, downloadEventModel))
            interceptors.add(FileShareStep(activity))
            val shareContent = AppConfig.getShareContent()
            ShareModel(content = shareContent, type = 3, imageUrl = videoPath, videoUrl = videoUrl)
        } else {
            val shareContent = AppConfig.getShareContent()
            ShareModel(content = shareContent, type = 3, imagePath = videoPath, videoPath = videoUrl)
        }

        ShareLauncher.launch(activity, shareModel, null, arrayListOf(SharePackage.REPORT), interceptors,
                { success, pack -> reportShare(eventModel, success, pack) },
                menuCallback)
    }

    /**
     * 分享图片
     */
    fun shareImage(activity: Activity, imageUrl: String?, eventModel: ContentViewEvent, menuCallback: (pack: SharePackage) -> Unit) {
        val interceptors = arrayListOf<ShareInterceptor>()
        interceptors.add(ShareContentStep(1))
        // Only remote images get FileShareStep; local paths go directly into imagePath.
        val shareModel = if (imageUrl != null && imageUrl.startsWith("http")) {
            interceptors.add(FileShareStep(activity))
            val shareContent = AppConfig.getShareContent()
            ShareModel(content = shareContent, type = 3, imageUrl = imageUrl)
        } else {
            val shareContent = AppConfig.getShareContent()
            ShareModel(content = shareContent, type = 3, imagePath = imageUrl)
        }
        ShareLauncher.launch(activity, shareModel, null, arrayListOf(SharePackage.REPORT), interceptors,
                { success, pack -> reportShare(eventModel, success, pack) },
                menuCallback)
    }

    fun reportShare(eventModel: ContentViewEvent, success: Boolean, channel: SharePackage) {
        // The reported share type is the target package's app name, not its enum name.
        val shareType = channel.getAppName(App.requireInstance())
        val eventParam = EventParams()
        eventParam.put("action", "share")
        eventParam.put("page", eventModel.page)
        // When tab is null, null is put for this key.
        eventParam.put("tab", eventModel.tab?.name)
        eventParam.put("contentType", eventModel.contentType.value)
        eventParam.put("contentId", eventModel.contentId)
        eventParam.put("success", success)
        eventParam.put("shareType", shareType)
        // Logs the same parameters before sending event 10040.
        DebugLog.debug(EventManager.getInstance(), "eventId : 10040 == $eventParam")
        EventManager.getInstance().reportEvent("10040", eventParam)
    }
}
