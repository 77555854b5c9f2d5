/*
 * Immutable record of a picked image's source, path, MIME type and dimensions.
 */
package unnamed

import android.net.Uri

data class PicItem(private val uri: Uri,
				   val filePath: String,
				   val mimeType: String,
				   val width: Int,
				   val height: Int)
