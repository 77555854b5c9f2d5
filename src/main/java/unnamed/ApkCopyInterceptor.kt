/*
 * Copies the installed APK into the cache temp directory on a new thread, deleting any earlier
 * copy first, then sets shareModel.filePath and passes the model on. Because proceed runs on that
 * thread, the later MainThreadInterceptor returns the share call to the main thread.
 */
package unnamed

import android.content.Context
import com.quadetec.commonui.share.model.ShareModel
import java.io.File

/**
 * 对 Apk 文件进行复制分享
 */
class ApkCopyInterceptor(private val context: Context) : ShareInterceptor(800) {

    override fun handle(shareModel: ShareModel, sharePackage: SharePackage) {
        Thread(Runnable {
            val fromApkFilePath = context.applicationInfo.sourceDir

            val old = File(getTempDir(), getApkName())
            if (old.exists()) {
                old.delete()
            }

            val apkFile = File(fromApkFilePath)
            val copy = File(getTempDir(), getApkName())

            // If copyFile returns null, the share falls back to the APK's own sourceDir path.
            ShareUtil.copyFile(apkFile, copy)?.let {
                shareModel.filePath = it.path
            } ?: kotlin.run { shareModel.filePath = fromApkFilePath }

            proceed(shareModel, sharePackage)
        }).start()
    }

    private fun getApkName(): String {
        return context.getString(R.string.share_apk_name) + ".apk"
    }

    companion object {
        fun getTempDir(): File {
            val dir = "/temp/"
            return FileManager.getInstance().getCacheFile(dir)
        }
    }
}
