/*
 * Shared helpers for share handlers: they work out from a type code and the ShareModel's fields
 * which content kind is sent, then map it to a MIME type, a Uri and the share text. Type 0 lets
 * the model decide; other types ask for a kind but fall back to plain text when the model lacks
 * it.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.quadetec.commonui.share.model.ShareModel
import java.io.File

abstract class ShareHelper : ShareHandler {
    companion object {
        /**
         * Public overload using type 0, so the kind comes from the model alone.
         */
        fun getMimeType(model: ShareModel): String {
            return getMimeType(0, model)
        }

        @JvmStatic
        protected fun getMimeType(type: Int, model: ShareModel): String {
            return when (resolveType(type, model)) {
                1 -> "text/plain"
                2 -> "image/*"
                3 -> "video/*"
                4 -> "*/*"
                else -> "text/plain"
            }
        }

        @JvmStatic
        protected fun getShareText(shareModel: ShareModel): String {
            // Non-empty content wins; otherwise title and link are joined by a newline padded with
            // a space on each side.
            return if (!TextUtils.isEmpty(shareModel.content))
                shareModel.content !!
            else
                "${shareModel.title} \n ${shareModel.shareLink}"
        }

        fun getShareUri(context: Context, model: ShareModel): Uri? {
            return getShareUri(context, 0, model)
        }

        @JvmStatic
        protected fun getShareUri(context: Context, type: Int, model: ShareModel): Uri? {
            // With the kind resolved, an explicit Uri is preferred over a path, and a path is
            // turned into a FileProvider Uri. Only the image branch also requires the file to
            // exist; plain text yields null.
            return when (resolveType(type, model)) {
                2 -> {
                    if (model.imageUri != null)
                        model.imageUri
                    else {
                        if (!TextUtils.isEmpty(model.imagePath) && File(model.imagePath).exists())
                            getFileUri(context, model.imagePath!!)
                        else null
                    }
                }
                3 -> {
                    if (model.videoUri != null)
                        model.videoUri
                    else {
                        if (!TextUtils.isEmpty(model.videoPath))
                            // A video known only by videoUrl resolves to kind 3 but gets a null
                            // Uri here.
                            getFileUri(context, model.videoPath!!)
                        else null
                    }
                }
                4 -> {
                    if (model.fileUri != null)
                        model.fileUri
                    else {
                        if (!TextUtils.isEmpty(model.filePath))
                            getFileUri(context, model.filePath!!)
                        else null
                    }
                }
                1 -> null
                else -> null
            }
        }

        /**
         * The content Uri through which another app reads the file, from the app's FileProvider.
         */
        @JvmStatic
        fun getFileUri(context: Context, path: String): Uri =
            FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(path))

        /**
         * Maps a requested type to the kind actually sent: 1 text, 2 image, 3 video, 4 file. For
         * example, type 2 with no image Uri, path or URL falls back to 1, "text/plain".
         */
        private fun resolveType(type: Int, model: ShareModel): Int {
            return when (type) {
                1 -> 1
                2 -> if (model.imageUri != null
                            || !TextUtils.isEmpty(model.imagePath)
                            || !TextUtils.isEmpty(model.imageUrl))
                    2 else 1
                3 -> if (model.videoUri != null
                            || !TextUtils.isEmpty(model.videoPath)
                            || !TextUtils.isEmpty(model.videoUrl))
                    3 else 1
                4 -> if (model.fileUri != null
                            || !TextUtils.isEmpty(model.filePath))
                    4 else 1
                else -> {
                    if (model.uris != null && model.uris !!.isNotEmpty())
                        return 4
                    if (model.fileUri != null || !TextUtils.isEmpty(model.filePath))
                        4
                    else if (model.videoUri != null || !TextUtils.isEmpty(model.videoPath) || !TextUtils.isEmpty(model.videoUrl))
                        3
                    else if (model.imageUri != null || !TextUtils.isEmpty(model.imagePath) || !TextUtils.isEmpty(model.imageUrl))
                        2
                    else
                        1
                }
            }
        }
    }
}
