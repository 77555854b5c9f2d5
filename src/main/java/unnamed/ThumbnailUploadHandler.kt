/*
 * Makes the cover for a video before upload. Images go straight to the next step; for a video, a
 * mini thumbnail is taken from the source file, saved as a jpg named by the current time in
 * milliseconds, and its path stored as coverPath.
 */
package unnamed

import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.text.TextUtils

import com.quadetec.sticker.business.status.bean.StatusType

class ThumbnailUploadHandler(private val uploadModel: UploadModel, private var nextHandler: UploadHandler?) :
    BaseUploadHandler(uploadModel, nextHandler) {

    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        if (!super.start(callBack)) {
            return false
        }
        if (uploadModel.mediaType == StatusType.IMAGE) {
            notifyResult(callBack)
            return true
        }
        if (TextUtils.isEmpty(uploadModel.sourcePath)) {
            callBack(this, UploadMessage(0, uploadState = UploadState.FAIL))
            return false
        }
        val bitmap = ThumbnailUtils.createVideoThumbnail(uploadModel.sourcePath, MediaStore.Video.Thumbnails.MINI_KIND)
        val outputFile = PathManager.saveBitmap(bitmap, "${System.currentTimeMillis()}.jpg")
        // If no file was saved, coverPath becomes null, and CoverUploadTask later skips the cover
        // and still reports success.
        uploadModel.coverPath = outputFile?.absolutePath
        notifyResult(callBack)
        return true
    }

}
