/*
 * The hook's body is empty, so calling it has no effect.
 */
package unnamed

import android.content.Context

/**
 * Called by the event upload loop after each pass; nothing in the tree asks more of a pass than the upload itself.
 */
object UploadLoopHelper {
    fun onLoopTick(context: Context) {
    }
}
