/*
 * Shows a full-screen guide of two image pages with a button and a row of indicator dots. Pressing
 * the button on page 0 moves to page 1. Pressing it on page 1 starts HomeActivity, records the
 * guide as shown, and finishes. Page changes update the button text and the dots. indicatorViews
 * is shared between the setup loop and the page listener: the loop fills it after the listener is
 * registered, and the listener only reads it later, when a page is selected.
 */
package com.quadetec.sticker.business.startup.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.quadetec.sticker.R
import com.quadetec.sticker.commonui.widget.NoScrollViewPager
import com.quadetec.sticker.home.activity.HomeActivity

import unnamed.AppConfig
import unnamed.ImagePagerAdapter
import unnamed.ScreenUtils
import unnamed.UiEventReporter
import unnamed.ViewUtils

class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_FULLSCREEN hides the status bar, so the guide uses the whole screen.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_guide)

        // Exactly two pages; the 0..1 dot loop and the 0/1 checks in the button and the listener
        // assume this count.
        val imageList = arrayOf(R.drawable.guide_image1, R.drawable.guide_image2)

        //pager
        val adapter = ImagePagerAdapter(imageList)
        findViewById<NoScrollViewPager>(R.id.guide_view_pager).adapter = adapter

        //button
        getStartedButton.setOnClickListener {
            // On page 0 the button advances and reports 1; on any other page it reports 2 and
            // leaves the guide.
            if ((findViewById<NoScrollViewPager>(R.id.guide_view_pager) as ViewPager).currentItem == 0) {
                (findViewById<NoScrollViewPager>(R.id.guide_view_pager) as ViewPager).currentItem = 1
                UiEventReporter.reportGetStartedButton(1)
            } else {
                UiEventReporter.reportGetStartedButton(2)
                HomeActivity.Launcher.start(this)
                // Runs only on the exit path, after HomeActivity is launched and before finish, so
                // a press on the first page never marks the guide shown.
                AppConfig.setGuideShown()
                finish()
            }
        }

        //dots
        val mSelectedDot: Int = R.drawable.selected_dot
        val mUnselectedDot: Int = R.drawable.unselected_dot

        findViewById<NoScrollViewPager>(R.id.guide_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // For example, swiping to page 1 sets the get_started text and leaves dot 1 as the
            // only selected dot.
            override fun onPageSelected(position: Int) {
                if (position == 0)
                    getStartedButton.setText(R.string.skip_reg)
                else if (position == 1)
                    getStartedButton.text = getString(R.string.get_started)

                // Every dot is reset before the selected one is marked; indexing by position works
                // because the list holds one dot per page, in page order.
                indicatorViews.forEach {
                    ViewUtils.setBackgroundRes(it, mUnselectedDot)
                }
                ViewUtils.setBackgroundRes(indicatorViews[position], mSelectedDot)
            }
        })

        // Dots are 7 by 7 dp and spacers are 7 by 15 dp; each params object is shared by every
        // view it is given to.
        val dotParams = LinearLayout.LayoutParams(ScreenUtils.dpToPx(this, 7),
                ScreenUtils.dpToPx(this, 7))
        val spaceParams = LinearLayout.LayoutParams(ScreenUtils.dpToPx(this, 7),
                ScreenUtils.dpToPx(this, 15))

        // Dot 0 starts selected to match the pager's first page; a spacer follows every dot except
        // the last, so two dots get one spacer between them.
        for (i in 0..1) {
            // add indicator dot
            val view = View(this)
            view.layoutParams = dotParams
            ViewUtils.setBackgroundRes(view, if (i == 0) mSelectedDot else mUnselectedDot)
            findViewById<LinearLayout>(R.id.layout_indicator).addView(view)
            // Spacers are never added here, which keeps each list index equal to its page
            // position.
            indicatorViews.add(view)

            if (i != 1) {
                val spaceView = View(this)
                spaceView.layoutParams = spaceParams
                findViewById<LinearLayout>(R.id.layout_indicator).addView(spaceView)

                //Dots Space
            }
        }
    }

    /**
     * The empty override swallows Back, so the guide can only be left through the button on the
     * last page.
     */
    override fun onBackPressed() {
        // don't allow back pressed
    }

    companion object {
    }

    /**
     * Created empty when the activity is constructed, then filled during onCreate.
     */
    private val indicatorViews = mutableListOf<View>()

    /**
     * The getter calls findViewById on each access rather than caching the view.
     */
    private val getStartedButton: TextView
        get() = findViewById(R.id.guide_get_started)

}
