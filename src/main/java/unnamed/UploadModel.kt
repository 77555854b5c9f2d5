/*
 * Shared mutable state of one upload. The steps fill coverPath, sourceUrl and coverUrl as the
 * chain runs, and type is sent to the backend.
 */
package unnamed

import com.quadetec.sticker.business.status.bean.StatusType

data class UploadModel(
    var type: Int = 1,
    val mediaType: StatusType,
    var sourcePath: String?,
    var sourceUrl: String? = null,
    var coverPath: String? = null,
    var coverUrl: String? = null
)
