/*
 * Sizes a container view to a crop rect derived from an image's width and height, then loads the
 * image into a SimpleDraweeView through Fresco with centre-crop scaling. bindUrl and bindFile
 * share the same crop fallback and layout step. They differ in how they build the Uri and in when
 * they check for an empty source. Both hand off to applyRequest, which sets the hierarchy, builds
 * a static-image request at the crop size and swaps the controller.
 */
package unnamed

import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import java.io.File
import unnamed.CropRects.CropRatio
import unnamed.CropRects.CropResult

object DraweeImageBinder {
	@JvmStatic
	fun bindUrl(
		rootView: View,
		draweeView: SimpleDraweeView,
		w: Int,
		h: Int,
		url: String?
	) {
		// An empty url returns before rootView is resized, so the container keeps its previous
		// size.
		if (TextUtils.isEmpty(url)) {
			draweeView.setImageURI("")
			return
		}
		// A null crop, or one with zero width or height, falls back to a square as wide as the
		// screen, e.g. a 1080 px screen gives 1080 x 1080 with ratio SQUARE.
		val rawResult = CropRects.computeHalfWidthCropRect(draweeView.context, w, h)
		val result =
			if (rawResult == null || rawResult.rect.width() == 0f || rawResult.rect.height() == 0f) {
				CropResult().apply {
					val screenWidth = ScreenUtils.getScreenWidth(draweeView.context)
					rect = RectF(0f, 0f, screenWidth.toFloat(), screenWidth.toFloat())
					ratio = CropRatio.SQUARE
				}
			} else {
				rawResult
			}
		// rootView must already have layout params. The rect is truncated to ints, and assigning
		// the params back makes the new size take effect.
		val lp = rootView.layoutParams
		lp.width = result.rect.width().toInt()
		lp.height = result.rect.height().toInt()
		rootView.layoutParams = lp
		applyRequest(draweeView, result, Uri.parse(url))
	}

	@JvmStatic
	fun bindFile(
		rootView: View,
		draweeView: SimpleDraweeView,
		w: Int,
		h: Int,
		path: String?
	) {
		val rawResult = CropRects.computeHalfWidthCropRect(draweeView.context, w, h)
		val result =
			if (rawResult == null || rawResult.rect.width() == 0f || rawResult.rect.height() == 0f) {
				CropResult().apply {
					val screenWidth = ScreenUtils.getScreenWidth(draweeView.context)
					rect = RectF(0f, 0f, screenWidth.toFloat(), screenWidth.toFloat())
					ratio = CropRatio.SQUARE
				}
			} else {
				rawResult
			}
		val lp = rootView.layoutParams
		lp.width = result.rect.width().toInt()
		lp.height = result.rect.height().toInt()
		rootView.layoutParams = lp

		// Unlike bindUrl, the path is checked only after rootView is resized, so an empty path
		// still sizes the container.
		if (TextUtils.isEmpty(path)) {
			draweeView.setImageURI("")
			return
		}
		applyRequest(draweeView, result, Uri.fromFile(File(path)))
	}


	@JvmStatic
	private fun applyRequest(
		draweeView: SimpleDraweeView,
		cropResult: CropResult,
		uri: Uri?
	) {
		if (uri == null) {
			draweeView.setImageURI("")
			return
		}
		if (cropResult.ratio == CropRatio.RATIO_9_16 || cropResult.ratio == CropRatio.SQUARE) {
			val hierarchy = draweeView.hierarchy
			hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
		} else {
			val hierarchy: GenericDraweeHierarchy = draweeView.hierarchy
			hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
			// Ratios other than 9:16 and square also get a top-left focus point.
			draweeView.hierarchy.actualImageFocusPoint = PointF(0f, 0f)
		}
		val decodeOptions = ImageDecodeOptions.newBuilder()
			.setForceStaticImage(true)
			.setDecodePreviewFrame(true)
			.build()
		val request = ImageRequestBuilder.newBuilderWithSource(uri)
			.setResizeOptions(ResizeOptions(cropResult.rect.width().toInt(), cropResult.rect.height().toInt()))
			.setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
			.setImageDecodeOptions(decodeOptions)
			.build()

		val controller = Fresco.getDraweeControllerBuilderSupplier()
			.get()
			.setOldController(draweeView.controller)
			.setImageRequest(request)
			.build()

		draweeView.controller = controller
	}

}
