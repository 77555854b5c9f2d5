/*
 * Feeds a ViewPager from two parallel collections, so position n shows fragments[n] under
 * titles[n]. The page count comes from fragments alone, so titles must be at least as long.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Home's tabs: one fragment and title each, in order.
 */
class TabPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>, private val titles: Array<String>) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
