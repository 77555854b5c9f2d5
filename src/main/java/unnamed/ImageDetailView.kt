/*
 * Shows a single image as a detail page inside the host activity. The constructor inflates the
 * layout and hands both the long-image view and the zoomable photo view to LongImageBinder, along
 * with whether the source is an HTTP URL. When LongImageBinder signals readiness, the loading
 * indicator is hidden. Tapping or clicking the photo view leaves the page through the host's back
 * handling, and the lifecycle hooks do nothing.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.quadetec.multimedia.photo.longimage.SubsamplingScaleImageView
import com.quadetec.multimedia.photo.photoview.PhotoDraweeView
import com.quadetec.sticker.common.media.MediaModel

class ImageDetailView(
    private val host: Activity,
    private val imageStatus: MediaModel
) : DetailView {

    private val rootView: View = LayoutInflater.from(host).inflate(R.layout.layout_image_detail, null)

    init {
        val longImageView = rootView.findViewById<SubsamplingScaleImageView>(R.id.status_detail_long_image)
        val imageView = rootView.findViewById<PhotoDraweeView>(R.id.status_detail_image)
        LongImageBinder.bind(longImageView, imageView, imageStatus, MediaUtils.isHttpUrl(imageStatus.sourceUrl), object : ImageCallback {

            override fun onReady() {
                rootView.findViewById<ImageView>(R.id.status_detail_loading).setVisibility(View.GONE)
            }
        })
        // A photo tap and a plain click both lead back through onBackPressed, so either gesture
        // closes the page.
        rootView.findViewById<PhotoDraweeView>(R.id.status_detail_image).setOnPhotoTapListener(object : OnPhotoTapListener {
            override fun onPhotoTap() {
                host.onBackPressed()
            }
        })
        rootView.findViewById<PhotoDraweeView>(R.id.status_detail_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host.onBackPressed()
            }
        })

    }

    override fun getView(): View {
        return rootView
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}

    /**
     * Nothing is muted here, and false is always returned.
     */
    override fun toggleMute(): Boolean {
        return false
    }

}
