/*
 * Implements a title bar that hosts a tab strip and a swipe-lockable pager of fragments, and
 * switches between a NORMAL and a SELECTED mode. applyState is the one place that maps the mode
 * onto the icons, title text, visibility of the right-side views and tabs, and whether pages can
 * be swiped. The click listeners and toggleState call applyState and then report the new mode
 * through onStateChangedListener. During page scrolls the background can blend between two
 * colours, and page selection refreshes the back-indicator text. init never calls applyState, so
 * the inflated layout's own contents show until setTitleBar, toggleState or a click applies a
 * state.
 */
package com.quadetec.sticker.common.ui

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quadetec.sticker.R
import com.quadetec.sticker.business.sticker.widget.LockableViewPager
import unnamed.ViewUtils

class StickerTitleBarLayout : ConstraintLayout {

    private val fragments = mutableListOf<Fragment>()
    /**
     * Runs during construction, so the view's context must be an AppCompatActivity, or this cast
     * throws ClassCastException; the adapter reads the shared fragments list.
     */
    private val pagerAdapter = TitlePagerAdapter((context as AppCompatActivity).supportFragmentManager)

    private var title = "Collection"
    /**
     * Starts equal to the default title, so SELECTED shows the same text until setSelectedTitle
     * supplies another.
     */
    private var selectedTitle = title
    private var normalIconRes = R.drawable.ic_back_black
    private var selectedIconRes = R.drawable.ic_close
    private var rightText = "Select"
    private var rightImageRes = R.drawable.ic_more
    private var indicatorTexts = mutableListOf<String>()
    var state = State.NORMAL
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Read only by PageChangeListener, and only while colorTransitionEnabled is true.
     */
    var normalColor = 0
    var selectedColor = 0
    var colorTransitionEnabled = false
    private var deleteMenuVisible = true
    private var howToUseVisible = true
    /**
     * Becomes true on the first setHowToUseVisible call and nothing resets it. From then on
     * applyState keeps the right image visible in both modes, swaps its icon and hides the right
     * text.
     */
    private var howToUseConfigured = false

    //common
    private lateinit var view: View

    private lateinit var leftImageView: ImageView
    private lateinit var rightTextView: TextView
    private lateinit var rightImageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var magicIndicator: TabLayout

    private lateinit var viewPager: LockableViewPager
    private lateinit var titleLayoutLayout: View
    private lateinit var textIndicatorBack: TextView

    private lateinit var image_how_use: ImageView
    var onRightImageClickListener: ((State) -> Unit?)? = null
    var onStateChangedListener: ((State) -> Unit?)? = null
    /**
     * When false, a right-image click resets state to NORMAL without calling applyState, so the
     * views keep their current layout.
     */
    var notifyRefreshRightView = false

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    enum class State {
        NORMAL,
        SELECTED,
    }

    private fun init() {
        // Default back-indicator labels, indexed by page position in updateIndicatorText;
        // setIndicatorText replaces them.
        indicatorTexts.add(context.getString(R.string.sticker_title_back_personal))
        indicatorTexts.add(context.getString(R.string.sticker_title_back_received))

        //common
        view = LayoutInflater.from(context).inflate(R.layout.layout_sticker_title_bar, null, false)
        leftImageView = view.findViewById(R.id.image_title_left)
        rightImageView = view.findViewById(R.id.image_title_right)
        rightTextView = view.findViewById(R.id.text_title_right)
        titleView = view.findViewById(R.id.text_title)
        viewPager = view.findViewById(R.id.viewpager)
        textIndicatorBack = view.findViewById(R.id.text_indicator_back)
        viewPager.scrollable = true
        // The adapter is attached before setupWithViewPager, so the tabs are built from its page
        // titles.
        viewPager.adapter = pagerAdapter
        titleLayoutLayout = view.findViewById(R.id.layout_title_name)
        image_how_use = view.findViewById(R.id.image_how_use)
        magicIndicator = view.findViewById(R.id.indicator)
        magicIndicator.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(PageChangeListener())

        // The layout is inflated with no parent, so its root layout params are dropped; these make
        // it fill this bar before addView.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        leftImageView.setOnClickListener(LeftClickListener())
        rightTextView.setOnClickListener(RightTextClickListener())
        rightImageView.setOnClickListener(RightImageClickListener())

        addView(view)
    }
    inner class PageChangeListener: ViewPager.OnPageChangeListener
    {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (colorTransitionEnabled) {
                val color: Int
                // The blend runs from normalColor toward selectedColor while dragging off page 0,
                // and back the other way from later pages. At position 0 with offset 0.25 the
                // colour is a quarter of the way to selectedColor. At rest on page 1 (offset 0) it
                // is selectedColor.
                if (position == 0) {
                    color = argbEvaluator.evaluate(positionOffset, normalColor, selectedColor) as Int
                } else {
                    color = argbEvaluator.evaluate(positionOffset, selectedColor, normalColor) as Int
                }
                setBgColor(color)
            }
        }

        override fun onPageSelected(position: Int) {
            updateIndicatorText(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    fun setTitleBar(
        title: String?,
        rightText: String?,
        @DrawableRes rightImageRes: Int?
    ) {
        this.title = title ?: this.title
        this.normalIconRes = normalIconRes
        this.rightText = rightText ?: this.rightText
        this.rightImageRes = rightImageRes ?: this.rightImageRes
        applyState(State.NORMAL)
    }

    fun setSelectedTitle(
        selectedTitle: String?
    ) {
        this.selectedIconRes = selectedIconRes
        this.selectedTitle = selectedTitle ?: this.selectedTitle
    }

    private val names = mutableListOf<String>()
    /**
     * Both lists are copied into this view's own lists. getPageTitle indexes names by the fragment
     * count, so names needs at least as many entries as fragments.
     */
    fun setItems(names: List<String>, fragments: List<Fragment>) {
        this.names.clear()
        this.fragments.clear()
        this.names.addAll(names)
        this.fragments.addAll(fragments)
        pagerAdapter.notifyDataSetChanged()
    }

    fun showSelected(selectedCount: Int) {
        // Only changes the text; the next applyState puts back title or selectedTitle.
        setTitleText("Selected: $selectedCount")
    }

    fun setTitleText(str: String) {
        this.titleView.text = str
    }

    /**
     * In SELECTED this shows selectedIconRes and selectedTitle, hides the right text and the tabs,
     * shows the back-indicator text, and locks swiping. The right image appears only when
     * deleteMenuVisible is true.
     */
    fun applyState(state: State) {
        this.state = state
        ViewUtils.setImageRes(leftImageView, if (state == State.NORMAL) normalIconRes else selectedIconRes)
        titleView.text = if (state == State.NORMAL) title else selectedTitle
        rightTextView.visibility = if (state == State.NORMAL) View.VISIBLE else View.GONE
        rightTextView.text = rightText
        rightImageView.visibility = if (state.equals(State.SELECTED) && deleteMenuVisible) View.VISIBLE else View.GONE
        ViewUtils.setImageRes(rightImageView, rightImageRes)
        magicIndicator.visibility = if (state == State.NORMAL) View.VISIBLE else View.GONE
        textIndicatorBack.visibility = if (state !== State.NORMAL) View.VISIBLE else View.INVISIBLE
        updateIndicatorText(viewPager.currentItem)
        findViewById<LockableViewPager>(R.id.viewpager).scrollable = state == State.NORMAL
        // This runs last, so it overrides the right-view visibility set above: the help icon in
        // NORMAL, the more icon in SELECTED.
        if (howToUseConfigured) {
            rightImageView.visibility = View.VISIBLE
            ViewUtils.setImageRes(rightImageView, if (state == State.NORMAL) R.drawable.ic_help_mediagram else R.drawable.ic_more)
            image_how_use.visibility = if (howToUseVisible && state == State.NORMAL) View.VISIBLE else View.GONE
            rightTextView.visibility = View.GONE
        }
    }

    private fun updateIndicatorText(currentItem: Int) {
        // Positions past the last label fall back one slot. With two labels, item 2 shows label 1
        // and item 3 shows an empty string.
        val text = if (currentItem > indicatorTexts.size - 1)
            if (currentItem - 1 > indicatorTexts.size - 1) "" else indicatorTexts[currentItem - 1]
        else indicatorTexts[currentItem]
        textIndicatorBack.text = text
    }

    fun setHowToUseVisible(visible: Boolean = true) {
        this.howToUseVisible = visible
        this.howToUseConfigured = true
        image_how_use.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setHowToUseListener(l: View.OnClickListener) {
        image_how_use.setOnClickListener(l)
    }

    /**
     * The shown text is not refreshed here; it changes on the next page selection or applyState.
     */
    fun setIndicatorText(texts: List<String>) {
        this.indicatorTexts.clear()
        this.indicatorTexts.addAll(texts)
    }

    fun setDeleteMenuVisible(visible: Boolean) {
        deleteMenuVisible = visible
        // A configured help icon keeps the right image in both states, as in applyState.
        if ((state == State.SELECTED && deleteMenuVisible) || howToUseConfigured) {
            rightImageView.visibility = View.VISIBLE
        } else {
            rightImageView.visibility = View.GONE
        }
    }

    fun setBgColor(color: Int) {
        ViewUtils.setBackgroundColor(titleLayoutLayout, color)
        ViewUtils.setBackgroundColor(magicIndicator as View, color)
    }

    /**
     * Pages and titles come from the lists filled by setItems, and the page count follows the
     * fragments list.
     */
    inner class TitlePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return names[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

    val currentItem get() = viewPager.currentItem

    inner class LeftClickListener: OnClickListener {
        override fun onClick(v: View) {
            // In NORMAL the back arrow closes the host activity. In SELECTED it only returns to
            // NORMAL and reports that change.
            when (state) {
                State.NORMAL -> {
                    if (context is Activity) {
                        (context as Activity).finish()
                    }
                }
                State.SELECTED -> {
                    applyState(State.NORMAL)
                    onStateChangedListener?.invoke(state)
                }
            }
        }
    }

    inner class RightTextClickListener : OnClickListener {
        override fun onClick(v: View) {
            // The right text is visible only in NORMAL, so this click always enters SELECTED.
            applyState(State.SELECTED)
            onStateChangedListener?.invoke(state)
        }
    }

    inner class RightImageClickListener: OnClickListener {
        override fun onClick(v: View) {
            // With the help option configured, the right image in NORMAL acts as the button that
            // enters SELECTED, and the image listener is not invoked.
            if (howToUseConfigured) {
                if (state == State.NORMAL) {
                    applyState(State.SELECTED)
                    onStateChangedListener?.invoke(state)
                    return
                }
            }

            // Unless notifyRefreshRightView is set, the listener always receives NORMAL.
            if (!notifyRefreshRightView) {
                state = State.NORMAL
            }
            onRightImageClickListener?.invoke(state)
        }
    }

    fun toggleState(newState: State? = null) {
        // A null argument flips the mode. A given mode is applied and reported even when it equals
        // the current one.
        state = newState ?: if (state == State.NORMAL) State.SELECTED else State.NORMAL
        applyState(state)
        onStateChangedListener?.invoke(state)
    }

}
