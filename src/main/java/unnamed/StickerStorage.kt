package unnamed

import android.os.Environment
import java.io.File

object StickerStorage {

    /**
     * Built once, on first use of the object, from the primary external storage root.
     */
    val stickerFolderPath: String = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "whatsapp/media/WhatsApp Stickers"
}
