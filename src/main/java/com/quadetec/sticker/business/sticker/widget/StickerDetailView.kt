/*
 * Shows a list of stickers as swipeable preview pages with a page counter and favorite, add and
 * share buttons, and fades itself in and out. setData builds one page view per sticker into the
 * adapter's page list. Swiping fires PageChangeListener, which updates currentPosition, the
 * counter and the action icons. A button tap stores the pager's current item in selectedIndex and
 * passes it to the matching listener, and setFavorite later writes back to that same index. Two
 * value animators drive alpha, and their listeners keep the visible and animating flags that
 * close() checks.
 */
package com.quadetec.sticker.business.sticker.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.R
import com.quadetec.sticker.business.sticker.bean.StickerNet

import unnamed.DebugLog
import unnamed.PreviewPagerAdapter
import unnamed.ScreenUtils
import unnamed.ViewUtils

/**
 * stickers display view support slide|install|favor|share
 *
 *
 */
class StickerDetailView : ConstraintLayout {

    private lateinit var mRootView: View
    private lateinit var topDividerView: View
    private var pageIndicator: TextView? = null

    private var favoriteButton: View? = null
    private var addButton: View? = null
    private var shareButton: View? = null

    private lateinit var imageActionFav: ImageView
    private lateinit var imageActionAdd: ImageView
    private lateinit var imageActionShare: ImageView

    var viewPager: ViewPager? = null

    private lateinit var viewPagerAdapter: PreviewPagerAdapter

    /**
     * Set true when the open animation starts and false when the close animation starts, so it
     * flips at the start of a fade, not at its end.
     */
    var visible = false
        private set

    /**
     * True while either animation runs, and close() refuses to start while it is set.
     */
    var animating = false

    var favoriteActionListener: ((Int) -> Unit)? = null
    var addActionListener: ((Int) -> Unit)? = null
    var shareActionListener: ((Int) -> Unit)? = null

    private var alphaFactor = 0f

    /**
     * Index of the page last selected by swiping, starting at 0, and the source of the page
     * counter text.
     */
    var currentPosition = 0

    private val animationDuration: Long = 400

    val stickers = mutableListOf<StickerNet>()

    /**
     * Pager item captured on the last action tap, or -1 if the pager was null; setFavorite writes
     * to the sticker at this index.
     */
    var selectedIndex = -1

    /**
     * Each constructor calls init() only after the property initializers have run, so both
     * animators declared further down already exist when init() uses them.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Picks the liked or unliked heart and the checked or plain add icon from the sticker's flags;
     * the share icon is never changed.
     */
    fun updateActionIcons(sticker: StickerNet) {
        ViewUtils.setImageRes(imageActionFav, if (sticker.favor) R.drawable.general_ic_sticker_like_easy else R.drawable.general_ic_sticker_unlike_easy)
        ViewUtils.setImageRes(imageActionAdd, if (sticker.isInstalled) R.drawable.sticker_ic_item_add_check else R.drawable.sticker_ic_item_add)
    }

    private fun init() {
        val screenWidth = ScreenUtils.screenWidth

        viewPagerAdapter = PreviewPagerAdapter(context)

        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_sticker_detail, this, true)

        pageIndicator = mRootView.findViewById(R.id.text_page_indicator)

        // 根据屏幕宽度适配间隙的高度
        topDividerView = mRootView.findViewById(R.id.view_divider_top)
        // For example, a screen 1080 px wide gives a 30 px gap.
        topDividerView.layoutParams.height = (screenWidth * 1.0f / 36).toInt()

        viewPager = mRootView.findViewById(R.id.sticker_preview_pager)
        viewPager?.adapter = viewPagerAdapter
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        viewPager?.offscreenPageLimit = 3

        // Tapping a page fades the whole view out through close().
        viewPagerAdapter.onPageClick = {
            close()
        }

        viewPager?.addOnPageChangeListener(PageChangeListener())

        updatePageIndicator()

        // 页码指示符距离顶部的距离 = 内容高度 + 顶部空白边距
        val margin = viewPagerAdapter.pageWidth + viewPagerAdapter.pageHeight + ScreenUtils.dpToPx(context, 30)

        val indicatorParams = pageIndicator?.layoutParams as ConstraintLayout.LayoutParams
        indicatorParams.setMargins(0, margin, 0, 0)

        favoriteButton = mRootView.findViewById(R.id.button_action_favorite)
        addButton = mRootView.findViewById(R.id.button_action_add)
        shareButton = mRootView.findViewById(R.id.button_action_share)

        // Each action button reads the pager's current item at tap time, not currentPosition, and
        // falls back to -1 when the pager is null.
        favoriteButton?.setOnClickListener {
            selectedIndex = viewPager?.currentItem ?: -1
            favoriteActionListener?.invoke(selectedIndex)
        }

        addButton?.setOnClickListener {
            selectedIndex = viewPager?.currentItem ?: -1
            addActionListener?.invoke(selectedIndex)
        }

        shareButton?.setOnClickListener {
            selectedIndex = viewPager?.currentItem ?: -1
            shareActionListener?.invoke(selectedIndex)
        }

        imageActionFav = mRootView.findViewById(R.id.image_action_1)
        imageActionAdd = mRootView.findViewById(R.id.image_action_2)
        imageActionShare = mRootView.findViewById(R.id.image_action_3)

        // Both animators run the same 0 to 1 float over 400 ms, and only their update listeners
        // map it to alpha differently.
        openAnim.addUpdateListener(OpenUpdateListener())
        openAnim.addListener(OpenAnimatorListener())

        openAnim.duration = animationDuration

        closeAnim.addUpdateListener(CloseUpdateListener())
        closeAnim.addListener(CloseAnimatorListener())
        closeAnim.duration = animationDuration

        // 跳转到指定项
        viewPager?.currentItem = currentPosition

        ViewUtils.setBackgroundColor(this, 0xF5FFFFFF.toInt())
    }

    fun updatePageIndicator() {
        // Shows a one-based counter, e.g. position 0 with 5 stickers gives "1/5"; with no stickers
        // it reads "1/0".
        pageIndicator?.text = "${currentPosition + 1}/${stickers.size}"
    }

    /**
     * Replaces the list and rebuilds every page view before notifying the adapter; it does not
     * move the pager or refresh the counter or icons.
     */
    fun setData(data: List<StickerNet>) {
        stickers.clear()
        stickers.addAll(data)
        viewPagerAdapter.pageViews.clear()

        viewPagerAdapter.inflater = LayoutInflater.from(viewPagerAdapter.context)

        DebugLog.error(viewPagerAdapter, "dividerTop:${viewPagerAdapter.pageWidth}")

        stickers.forEach {
            // The item is inflated with no parent, so the cast below requires the preview image's
            // parent inside this item layout to be a ConstraintLayout.
            val layout = viewPagerAdapter.inflater.inflate(R.layout.sticker_view_preview_item, null)
            layout.setOnClickListener(PreviewPagerAdapter.PageClickListener(viewPagerAdapter))
            val previewImage = layout.findViewById<SimpleDraweeView>(R.id.sticker_preview_item)

            // 根据宽度设置图片为正方形
            previewImage.layoutParams.width = viewPagerAdapter.pageHeight
            previewImage.layoutParams.height = viewPagerAdapter.pageHeight

            // 设置预览图片上面的距离
            val lp = previewImage.layoutParams as ConstraintLayout.LayoutParams
            // The same pageWidth used as this top margin is counted again in the counter margin in
            // init().
            lp.setMargins(0, viewPagerAdapter.pageWidth, 0, 0)

            previewImage.setImageURI(it.urlLink)

            viewPagerAdapter.pageViews.add(layout)
        }

        viewPagerAdapter.notifyDataSetChanged()
    }

    /**
     * Ignored until an action button has set selectedIndex; otherwise it updates that sticker's
     * favor flag and redraws the icons from it.
     */
    fun setFavorite(state: Boolean) {
        if (selectedIndex == -1) {
            return
        }

        stickers[selectedIndex].favor = state

        updateActionIcons(stickers[selectedIndex])
    }

    /**
     * Does nothing if already hidden or if either animation is running, so repeated taps start at
     * most one fade-out.
     */
    fun close() {
        if (!visible) {
            return
        }

        if (animating) {
            return
        }

        closeAnim.start()
    }

    /**
     * Although declared after init(), it is initialized before init() runs; it is public and is
     * not started anywhere in this class.
     */
    val openAnim = ValueAnimator.ofFloat(0f, 1f)

    private val closeAnim = ValueAnimator.ofFloat(0f, 1f)

    /**
     * The open fade starts from this alpha instead of 0.
     */
    private val minAlpha = 0.3f

    private inner class CloseAnimatorListener internal constructor() : Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator) {
            // The view is hidden on both end and cancel, so a cancelled close still leaves it
            // gone.
            visibility = View.GONE

            animating = false
        }

        override fun onAnimationCancel(animation: Animator) {
            visibility = View.GONE

            animating = false
        }

        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {
            animating = true

            // Marked hidden as soon as the fade starts, which blocks a second close() during the
            // fade.
            visible = false
        }
    }

    private inner class CloseUpdateListener internal constructor() : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float

            // factor value from max to min
            alphaFactor = 1f - value

            // For example, a value of 0.25 gives alpha 0.75, and alpha reaches 0 at the end.
            alpha = alphaFactor
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        @SuppressLint("SetTextI18n")
        override fun onPageSelected(position: Int) {
            currentPosition = position

            updatePageIndicator()

            // Indexes the sticker list directly, so the pager's item count must match it, which
            // setData keeps by building one page per sticker.
            updateActionIcons(stickers[position])
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private inner class OpenAnimatorListener internal constructor() : Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator) {
            animating = false
        }

        override fun onAnimationCancel(animation: Animator) {
            animating = false
        }

        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {
            animating = true

            visible = true
        }
    }

    private inner class OpenUpdateListener internal constructor() : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float

            // Maps 0..1 onto 0.3..1, e.g. a value of 0.5 gives 0.3 + 0.7 × 0.5 = 0.65.
            alphaFactor = minAlpha + (1.0f - minAlpha) * value
            alpha = alphaFactor
        }
    }
}
