/*
 * Helpers for sharing through the system chooser: checking whether a package is installed,
 * building and launching a send intent, and copying a file. shareContent picks a single or
 * multiple send action from its URI arguments, optionally narrows it to one package, and starts
 * the chooser for a result. copyFile and closeQuietly print stack traces instead of throwing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object ShareUtil {

    /**
     * 判断设备是否安装应用
     * @param context     Context
     * @param packageName 应用包名
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // An empty name is answered false without asking the package manager.
        if (packageName.isEmpty()) return false
        var installed: Boolean
        installed = try {
            // API 24 and later take MATCH_UNINSTALLED_PACKAGES, older versions
            // GET_UNINSTALLED_PACKAGES, so packages uninstalled with data kept also count as
            // installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES
                )
            } else {
                context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES
                )
            }
            true
        } catch (e: Throwable) {
            false
        }
        return installed
    }

    @JvmStatic
    fun isWhatsAppInstalled(context: Context): Boolean {
        return isPackageInstalled(context, "com.whatsapp")
    }

    @JvmStatic
    fun shareContent(
        context: Context,
        mimeType: String,
        content: String,
        fileUri: Uri?,
        fileUris: ArrayList<Uri>?,
        appPkgName: String?,
        requestCode: Int
    ) {
        val share = Intent()
        // A non-empty list wins: with both fileUri and fileUris given, fileUri is ignored and the
        // list goes as a multiple send.
        if (fileUris != null && !fileUris.isEmpty()) {
            share.action = Intent.ACTION_SEND_MULTIPLE
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
        } else {
            share.action = Intent.ACTION_SEND
            if (fileUri != null) {
                share.putExtra(Intent.EXTRA_STREAM, fileUri)
            }
        }
        // With a null or empty package the chooser offers every matching app; otherwise only that
        // package can receive the intent.
        if (!TextUtils.isEmpty(appPkgName)) {
            share.setPackage(appPkgName)
        }
        share.type = mimeType
        // Lets the receiving app read the content URIs in EXTRA_STREAM without holding its own
        // permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.putExtra(Intent.EXTRA_TEXT, content)
        try {
            // A context that is not an Activity throws here; the catch below swallows it, so
            // nothing is shown and the caller gets no signal.
            val activity = context as Activity
            activity.overridePendingTransition(0, 0)
            // The answer comes back to the activity's onActivityResult under requestCode.
            activity.startActivityForResult(
                Intent.createChooser(share, "Share"),
                requestCode
            )
        } catch (ignore: Exception) {
        }
    }

    @JvmStatic
    fun copyFile(src: File, dest: File): File {
        // A missing source returns dest unchanged, without creating it.
        if (!src.exists()) return dest
        var fis: FileInputStream? = null
        var os: FileOutputStream? = null
        try {
            var parentDir: File?
            if (dest.parentFile.also { parentDir = it } != null) {
                if (!parentDir!!.exists()) {
                    if (!parentDir!!.mkdirs()) return dest
                }
            }
            // An existing dest is kept; FileOutputStream below truncates it before writing.
            if (!dest.exists()) {
                if (!dest.createNewFile()) return dest
            }
            fis = FileInputStream(src)
            os = FileOutputStream(dest)
            var temp = ByteArray(1024)
            var len = 0
            // Copies 1024-byte chunks until read returns -1 at end of file; a 2500-byte file takes
            // writes of 1024, 1024 and 452.
            while (fis.read(temp).also { len = it } > 0) {
                os.write(temp, 0, len)
            }
            // Streams are closed here and again in finally; closing an already closed stream has
            // no effect.
            closeQuietly(fis)
            closeQuietly(os)
        } catch (e: Throwable) {
            // Errors are only printed, so dest may be partly written and callers cannot tell.
            e.printStackTrace()
        } finally {
            closeQuietly(fis)
            closeQuietly(os)
        }
        // Returns dest in every case, whether or not the copy happened.
        return dest
    }


    /**
     * Closes a possibly null stream, printing rather than throwing any close error.
     */
    private fun closeQuietly(c: Closeable?) {
        if (c != null) {
            try {
                c.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
