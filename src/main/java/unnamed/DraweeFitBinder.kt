/*
 * Binds an image Uri to a SimpleDraweeView through Fresco, scaled to fit inside the view and
 * decoded at the crop rect's size. It sets the hierarchy's scale type, builds a static-image
 * request sized from the crop rect, and swaps in a new controller.
 */
package unnamed

import android.graphics.PointF
import android.net.Uri

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import unnamed.CropRects.CropRatio
import unnamed.CropRects.CropResult

object DraweeFitBinder {

	@JvmStatic
	fun bindFit(
		view: SimpleDraweeView,
		uri: Uri?,
		cropResult: CropResult?
	) {
		// A null uri returns here, so cropResult is only read when a uri is present; past this
		// point it must be non-null or the !! throws.
		if (uri == null) {
			view.setImageURI("")
			return
		}
		if (cropResult!!.ratio == CropRatio.RATIO_9_16 || cropResult.ratio == CropRatio.SQUARE) {
			val hierarchy = view.hierarchy
			hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
		} else {
			val hierarchy: GenericDraweeHierarchy = view.hierarchy
			hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
			// Ratios other than 9:16 and square also get a focus point at the horizontal centre of
			// the top edge.
			view.hierarchy.actualImageFocusPoint = PointF(0.5f, 0f)
		}
		val decodeOptions = ImageDecodeOptions.newBuilder()
			.setForceStaticImage(true)
			.setDecodePreviewFrame(true)
			.build()
		// The decode size is the crop rect truncated to ints, e.g. 540.7 x 960.2 gives 540 x 960.
		val request = ImageRequestBuilder.newBuilderWithSource(uri)
			.setResizeOptions(ResizeOptions(cropResult.rect.width().toInt(), cropResult.rect.height().toInt()))
			.setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
			.setImageDecodeOptions(decodeOptions)
			.build()

		// Passing the current controller lets the builder reuse it instead of allocating a fresh
		// one.
		val controller = Fresco.getDraweeControllerBuilderSupplier()
			.get()
			.setOldController(view.controller)
			.setImageRequest(request)
			.build()

		view.controller = controller
	}

}
