/*
 * A pager over views that are built elsewhere. Each page is an existing view from pageViews. It is
 * added to the container when shown, removed when destroyed, and used as its own key object.
 * PageClickListener forwards a click on any page to onPageClick.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class PreviewPagerAdapter(val context: Context) : PagerAdapter() {
    lateinit var inflater: LayoutInflater
    val pageWidth = (ScreenUtils.screenHeight * 1.0f / 6).toInt()
    val pageHeight = (ScreenUtils.screenWidth * 0.6).toInt()
    val pageViews = mutableListOf<View>()
    var onPageClick: (() -> Unit)? = null


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // This matches because instantiateItem returns the page view itself as the key.
        return view == obj
    }

    override fun getCount(): Int {
        return pageViews.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = pageViews[position]
        container.addView(pageView)

        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    class PageClickListener(private val pagerAdapter: PreviewPagerAdapter) : View.OnClickListener {
        override fun onClick(v: View?) {
            pagerAdapter.onPageClick?.invoke()
        }
    }
}
