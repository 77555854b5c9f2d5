/*
 * Lists a directory's files through an optional predicate and supplies a predicate,
 * WebpFileFilter, that keeps only files ending in .webp whose image bounds decode to 512 by 512.
 */
package unnamed

import android.graphics.BitmapFactory
import java.io.File

object StickerFileUtils {

    /**
     * Returns null when the path is missing or is not a directory, and an empty list when no file
     * passes; a null filter keeps every entry.
     */
    fun listImageFiles(dirPath: String, filter: ((File) -> Boolean)?): List<File>? {
        val folder = File(dirPath)

        if (folder.exists() && folder.isDirectory) {
            val files = folder.listFiles()
            val list = mutableListOf<File>()
            for (file in files) {
                val pass = filter?.invoke(file) ?: true
                if (pass) {
                    list.add(file)
                }
            }
            return list
        }
        return null
    }

    fun isValidStickerImage(file: File): Boolean {

        // Only the image bounds are decoded; sticker images must be exactly 512x512
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)

        // If decoding fails, BitmapFactory sets outWidth to -1, so an unreadable file is rejected.
        return options.outWidth == 512 && options.outHeight == 512
    }


    object WebpFileFilter : (File) -> Boolean {

        override fun invoke(file: File): Boolean {
            if (!file.isFile) {
                return false
            }
            // The extension check is case-sensitive: "a.WEBP" fails, and a name with no dot yields
            // "" and fails too.
            val extension = file.name.substringAfterLast('.', "")
            return extension == "webp" && isValidStickerImage(file)
        }
    }
}
