/*
 * Contract for a detail page's content view, its lifecycle hooks and mute toggling.
 */
package unnamed

import android.view.View

interface DetailView {
    fun getView(): View
    fun toggleMute(): Boolean
    fun onDestroy()
    fun onPause()
    fun onResume()
}
