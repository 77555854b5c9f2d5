/*
 * Pages through a fixed array of drawable resource IDs, showing each one full screen in a Fresco
 * SimpleDraweeView. instantiateItem creates the view, loads it through the image pipeline, adds it
 * to the container and returns the view itself as the page key. destroyItem later removes that
 * same view.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImagePagerAdapter(
        imageResId: Array<Int>
) : PagerAdapter() {

    private val imageResIds: Array<Int> = imageResId

    /**
     * instantiateItem returns the view itself as the page object, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return imageResIds.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageResId = imageResIds[position]
        val imageView = SimpleDraweeView(container.context).apply {
            // Screen width and height cap the decode size, so a large resource is downsampled
            // before it reaches memory.
            val width = ScreenUtils.getScreenWidth(context)
            val height = ScreenUtils.getScreenHeight(context)
            // FOCUS_CROP fills the page and may crop the image, while the placeholder and failure
            // images stay centered at their own size.
            hierarchy = GenericDraweeHierarchyBuilder(context.resources)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setFadeDuration(300)
                    .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER)
                    .build()
            val imageRequest = ImageRequestBuilder.newBuilderWithResourceId(imageResId)
                    .setResizeOptions(ResizeOptions(width, height))
                    .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                    .build()
            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one.
            controller = Fresco.getDraweeControllerBuilderSupplier().get()
                    .setOldController(controller)
                    .setImageRequest(imageRequest)
                    .build()
        }
        container.addView(imageView)
        return imageView
    }

    /**
     * Removes the view that instantiateItem added and returned for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

}
