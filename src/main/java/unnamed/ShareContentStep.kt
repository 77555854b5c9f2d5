/*
 * Share step that replaces the model's text with the configured message for its content type, then
 * passes the model to proceed. Types 1 to 6 pick the image, video, sticker, sticker pack, app and
 * gif texts; any other type keeps the current content.
 */
package unnamed

import android.text.TextUtils
import com.quadetec.commonui.share.model.ShareModel

class ShareContentStep(private val contentType: Int) : ShareInterceptor(700) {
    override fun handle(shareModel: ShareModel, sharePackage: SharePackage) {
        // Loads the config only when none is held; it may still be null afterwards, which gives
        // empty text below.
        if (AppConfig.shareContentObj == null) {
            AppConfig.loadConfig()
        }
        val shareContent = AppConfig.shareContentObj
        when (contentType) {
            1 -> {
                shareModel.content = shareContent?.image ?: ""
            }
            2 -> {
                shareModel.content = shareContent?.video ?: ""
            }
            3 -> {
                shareModel.content = shareContent?.sticker ?: ""
            }
            4 -> {
                shareModel.content = shareContent?.stickerPack ?: ""
            }
            5 -> {
                shareModel.content = shareContent?.app ?: ""
            }
            6 -> {
                shareModel.content = shareContent?.gif ?: ""
            }
        }
        // Empty text, from a missing config or a missing field, falls back to the general share
        // content.
        if (TextUtils.isEmpty(shareModel.content)) {
            shareModel.content = AppConfig.getShareContent()
        }
        proceed(shareModel, sharePackage)
    }
}
