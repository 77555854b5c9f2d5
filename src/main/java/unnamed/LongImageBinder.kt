package unnamed

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.quadetec.multimedia.photo.longimage.SubsamplingScaleImageView
import com.quadetec.multimedia.photo.photoview.PhotoDraweeView
import com.quadetec.sticker.common.media.MediaModel
import java.io.File

/**
 * Shows a status image: a local image more than three times as tall as it is wide in the long-image view, any other
 * in the photo view; the callback hears when it is on screen.
 */
object LongImageBinder {
    private const val LONG_RATIO = 3

    fun bind(longImageView: SubsamplingScaleImageView, imageView: PhotoDraweeView, model: MediaModel, remote: Boolean,
             callback: ImageCallback) {
        val source = model.sourceUrl ?: return
        val long = !remote && model.width > 0 && model.height > model.width * LONG_RATIO
        if (long && longImageView.setImageFile(source)) {
            longImageView.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            callback.onReady()
            return
        }
        longImageView.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        imageView.controller = Fresco.newDraweeControllerBuilder()
            .setUri(if (remote) Uri.parse(source) else Uri.fromFile(File(source)))
            .setOldController(imageView.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    callback.onReady()
                }
            })
            .build()
    }
}
