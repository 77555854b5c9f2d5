/*
 * Checks the source file before anything is uploaded. The file must be named, exist, be a regular
 * file and be small enough, and only then does the chain go on.
 */
package unnamed

import android.text.TextUtils

import java.io.File

/**
 * 文件检查是否存在或者是否小于 5M
 */
class FileCheckUploadHandler(private val uploadModel: UploadModel, nextHandler: UploadHandler?) :
    BaseUploadHandler(uploadModel, nextHandler) {

    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        if (!super.start(callBack)) {
            return false
        }
        if (TextUtils.isEmpty(uploadModel.sourcePath)) {
            callBack(this, UploadMessage(0, uploadState = UploadState.FAIL))
            return false
        }
        val file = File(uploadModel.sourcePath!!)
        if (!file.exists() || !file.isFile) {
            callBack(this, UploadMessage(0, uploadState = UploadState.FAIL))
            return false
        }
        // The check is strictly greater: a file of exactly 5248000 bytes passes, while one byte
        // more fails with code 7 rather than the code 0 used for a missing file.
        if (file.length() > 5248000L) {
            callBack(this, UploadMessage(7, uploadState = UploadState.FAIL))
            return false
        }
        notifyResult(callBack)
        return true
    }
}
