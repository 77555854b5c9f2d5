/*
 * Builds the views for a detail screen: an image view, a video view with player options, or the
 * empty state view. All three builders are in the companion object named Factory, so callers use
 * them without an instance.
 */
package unnamed

import android.app.Activity
import android.widget.FrameLayout

import com.quadetec.sticker.common.media.MediaModel

class ViewFactory {

    companion object Factory {

        fun createMediaHostView(host: Activity, mediaModel: MediaModel): ImageDetailView {
            return ImageDetailView(host, mediaModel)
        }

        fun createMediaHostConfigView(host: Activity, mediaModel: MediaModel, needRefreshPlayer: Boolean, ignoreFullScreenShowMute: Boolean): VideoDetailView {
            return VideoDetailView(host, mediaModel, needRefreshPlayer, ignoreFullScreenShowMute)
        }

        /**
         * Takes only the container's context; the returned view is not added to the container.
         */
        fun createEmptyView(container: FrameLayout): EmptyStateView {
            return EmptyStateView(container.context)
        }
    }
}
