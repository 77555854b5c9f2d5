/*
 * Maps the app's fixed relative folder names to File locations through FileManager, for cache,
 * pictures, movies and status folders, and saves bitmaps and streams into them. The app name is
 * read lazily through AppNameProvider and built into the pictures and movies folder strings when
 * the object is first initialized. The getters that return a file inside a folder create that
 * folder first, and a null folder from FileManager comes back as null.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import androidx.core.content.ContextCompat
import com.quadetec.sticker.App
import java.io.File
import java.io.InputStream

object PathManager {
    /**
     * Property initializers run in declaration order, so appName and the two folder strings below
     * all force this lazy value on first use of the object.
     */
    private val APP_NAME: String? by lazy(AppNameProvider)
    val appName: String? = APP_NAME
    private var tempDir = "/temp/"
    private var frescoDir = "/fresco/"
    private var WEB_VIEW_CACHE_DIR = "/webview/"
    /**
     * A null app name is concatenated as the text "null".
     */
    private val picturesDir = "/Pictures/" + APP_NAME + " Images/"
    private val moviesDir = "/Movies/" + APP_NAME + " Video/"
    var statusesDir = "/WhatsApp/Media/.Statuses/"
    var gbStatusesDir = "/GBWhatsApp/Media/.Statuses/"
    var businessStatusesDir = "/WhatsApp Business/Media/.Statuses/"

    fun getFrescoDir(): File {
        return FileManager.getInstance().getCacheFile(frescoDir)
    }

    fun getPicturesDir(): File? {
        return FileManager.getInstance().getExternalStorageFile(picturesDir)
    }

    fun getPictureFile(fileName: String): File? {
        val dir = getPicturesDir()
        // Creates the folder on demand before the file path inside it is built.
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        return if (dir != null) File(dir, fileName) else null
    }

    fun getMoviesDir(): File? {
        return FileManager.getInstance().getExternalStorageFile(moviesDir)
    }

    fun getVideoFile(fileName: String): File? {
        val dir = getMoviesDir()
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        return if (dir != null) File(dir, fileName) else null
    }

    fun getWebViewCacheDir(): String {
        val file: File = FileManager.getInstance().getCacheFile(WEB_VIEW_CACHE_DIR)
        return file.absolutePath
    }

    fun getStatusesDir(): File {
        return FileManager.getInstance().getExternalStorageFile(statusesDir)
    }

    fun getBusinessStatusesDir(): File {
        return FileManager.getInstance().getExternalStorageFile(businessStatusesDir)
    }

    fun getGbStatusesDir(): File {
        return FileManager.getInstance().getExternalStorageFile(gbStatusesDir)
    }

    fun hasFile(fileName: String): Boolean {
        var dir: File? = null
        // The external storage root is used only when write permission is granted and storage is
        // mounted or not removable. Otherwise dir stays null, and File(null, name) resolves
        // fileName on its own as a relative or absolute path.
        if (ContextCompat.checkSelfPermission(App.requireInstance(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable())) {
            dir = Environment.getExternalStorageDirectory()
        }
        val file = File(dir, fileName)
        return file.exists()
    }

    fun saveBitmap(bitmap: Bitmap, fileName: String): File? {
        // Writes under the temp folder in the cache, then returns that same cache path, or null
        // when the write fails.
        return if (FileManager.getInstance().saveBitmap(tempDir + fileName, bitmap)) {
            FileManager.getInstance().getCacheFile(tempDir + fileName)
        } else null
    }

    fun saveStream(inputStream: InputStream, fileName: String): File? {
        // Same pattern for streams, but the file goes into the external pictures folder.
        return if (FileManager.getInstance().saveStream(picturesDir + fileName, inputStream)) {
            FileManager.getInstance().getExternalStorageFile(picturesDir + fileName)
        } else null
    }
}
