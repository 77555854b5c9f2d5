/*
 * Serves a fixed list of StatusSaverFragment pages to a ViewPager. The fragment list is set once
 * in the constructor. Pages 0 and 1 take their titles from the app's image and gif strings; any
 * other position falls back to the default title.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.quadetec.sticker.App
import com.quadetec.sticker.R

class StatusPagerAdapter : FragmentPagerAdapter {

    private val fragments: List<StatusSaverFragment>

    constructor(fm: FragmentManager, fragments: List<StatusSaverFragment>) : super(fm) {
        this.fragments = fragments
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Each title is read from the App instance at call time and is null when there is no instance.
     * Positions other than 0 and 1 get the PagerAdapter default, which is null.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0) {
            val app: App? = App.requireInstance()
            return if (app == null) null else app.getString(R.string.image)
        }
        if (position == 1) {
            val app: App? = App.requireInstance()
            return if (app == null) null else app.getString(R.string.gif)
        }
        return super.getPageTitle(position)
    }
}
