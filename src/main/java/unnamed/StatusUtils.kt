/*
 * Turns a local image or video file into a StatusBase. An image's size comes from a bounds-only
 * decode. A video's size and duration come from a MediaPlayer, and a thumbnail is saved as its
 * cover. The object also copies or deletes a status's file and takes the file name or extension
 * from a path. Any failure during parsing becomes a null result.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.text.TextUtils

import com.quadetec.sticker.business.status.bean.LocalStatus
import com.quadetec.sticker.business.status.bean.StatusBase
import com.quadetec.sticker.business.status.bean.StatusFrom
import com.quadetec.sticker.business.status.bean.StatusType

import java.io.File

object StatusUtils {

    /**
     * Returns null for a null file, a missing file, a directory, or a file MediaFileChecker does
     * not class as image or video. The image check runs first.
     */
    fun createStatus(file: File?): StatusBase? {
        if (file == null || !file.exists() || file.isDirectory) {
            return null
        }
        val absolutePath: String = file.absolutePath
        if (MediaFileChecker.isImageFile(absolutePath)) {
            return createImageStatus(file)
        }
        if (MediaFileChecker.isVideoFile(absolutePath)) {
            return createVideoStatus(file)
        }
        return null
    }

    private fun createImageStatus(file: File): StatusBase? {
        // 图片状态
        val statusType: StatusType = StatusType.IMAGE
        // 本地状态，不需要网络
        val statusFrom: StatusFrom = StatusFrom.LOCAL
        // 修改时间，创建时间没有
        val lastModified: Long = file.lastModified()
        try {
            // 初始化参数，只是为了获取宽高，不解码
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // 提取宽高
            BitmapFactory.decodeFile(file.absolutePath, options)
            // 校验，宽高判断图片是否可用
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null
            }
            // 可用
            val width = options.outWidth
            val height = options.outHeight
            // 创建图片状态
            val sourceUrl: String = file.absolutePath
            // Local images get id -1, no cover and a duration of 0.
            return LocalStatus(-1,
                    statusType,
                    statusFrom,
                    lastModified,
                    sourceUrl,
                    width,
                    height,
                    null,
                    0)
        } catch (t: Throwable) {
        }
        return null
    }

    private fun createVideoStatus(file: File): StatusBase? {
        // 视频状态
        val statusType: StatusType = StatusType.VIDEO
        // 本地状态，不需要网络
        val statusFrom: StatusFrom = StatusFrom.LOCAL
        // 修改时间，创建时间没有
        val lastModified: Long = file.lastModified()
        // 抽取封面
        val bitmap: Bitmap? = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND)
        // 保存封面为文件
        val jpgFileName: String = CommonHelper.generateFileName() + ".jpg"
        // The cover gets a generated name with a .jpg suffix. coverUrl stays null if there is no
        // thumbnail or the saved file does not exist.
        val coverFile: File? = if (bitmap == null) null else PathManager.saveBitmap(bitmap, jpgFileName)
        val coverUrl = if (coverFile != null && coverFile.exists()) coverFile.absolutePath else null
        // 创建状态
        val sourceUrl: String = file.absolutePath
        // 初始化MediaPlayer
        val mediaPlayer = MediaPlayer()
        // prepare() works synchronously, so this call blocks until the file is parsed. Any
        // exception gives a null status.
        try {
            mediaPlayer.setDataSource(file.absolutePath)
            mediaPlayer.prepare()
            val width = mediaPlayer.videoWidth
            val height = mediaPlayer.videoHeight
            val duration = mediaPlayer.duration
            // 创建视频状态，包括封面和时长
            return LocalStatus(-1,
                    statusType,
                    statusFrom,
                    lastModified,
                    sourceUrl,
                    width,
                    height,
                    coverUrl,
                    duration)
        } catch (t: Throwable) {
        } finally {
            // Releases the player on both success and failure, so its native resources do not stay
            // held.
            mediaPlayer.release()
        }
        return null
    }

    /**
     * The copy keeps the original file name and goes to the video directory for VIDEO statuses,
     * otherwise to the picture directory. The result is whatever FileDownloader.copyFile returns.
     */
    fun copyStatusFile(statusBase: StatusBase): String {
        val originFile = File(statusBase.sourceUrl)
        val copyFileName = originFile.name
        val targetFile: File?
        targetFile = if (statusBase.statusType == StatusType.VIDEO) {
            PathManager.getVideoFile(copyFileName)
        } else {
            PathManager.getPictureFile(copyFileName)
        }
        return FileDownloader.copyFile(originFile, targetFile)
    }

    /**
     * Works only on LocalStatus. It returns true whenever no exception is thrown, even if the file
     * did not exist or delete() reported failure. Any other StatusBase gives false.
     */
    fun deleteLocalStatus(statusBase: StatusBase): Boolean {
        if (statusBase is LocalStatus) {
            val file = File(statusBase.sourceUrl)
            try {
                if (file.exists()) {
                    file.delete()
                }
                return true
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * Returns the text after the last slash: "dir/sub/clip.mp4" gives "clip.mp4". Null or empty
     * input gives null.
     */
    fun getFileName(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val path: List<String?> = url!!.split("/")
        return if (CollectionUtils.isCollectionEmpty(path)) {
            null
        } else path[path.size - 1]
    }

    /**
     * Returns the text after the last dot: "photo.v2.jpg" gives "jpg". Input with no dot comes
     * back unchanged.
     */
    fun getFileExtension(webUrl: String?): String? {
        if (TextUtils.isEmpty(webUrl)) {
            return null
        }
        val path: List<String?> = webUrl!!.split(".")
        return if (CollectionUtils.isCollectionEmpty(path)) {
            null
        } else path[path.size - 1]
    }
}
