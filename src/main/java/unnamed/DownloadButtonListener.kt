/*
 * Callback for a click on a download button, receiving the clicked view.
 */
package unnamed

import android.view.View

interface DownloadButtonListener {
    fun onDownloadBtnClick(view: View)
}
