/*
 * Carries one report from a step: its state, an error code, optional progress, and an error text
 * that stays private to the class.
 */
package unnamed

data class UploadMessage(
    val errorCode: Int,
    private val errorMsg: String? = null,
    val progress: Float = 0F,
    val uploadState: UploadState
)
