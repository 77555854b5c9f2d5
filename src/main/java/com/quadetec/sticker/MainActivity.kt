/*
 * The main screen: it shows a toolbar with a navigation drawer, counts taps on the floating button
 * and shows the count in a text view. It also logs the contents of three live DAO queries. The
 * count lives in a BadgeCountViewModel scoped to this activity, so it survives configuration
 * changes. Every observer is bound to the activity's lifecycle and is removed when the activity is
 * destroyed. Drawer menu items call a matching test function and then close the drawer.
 */
package com.quadetec.sticker

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.quadetec.sticker.base.api.test1
import com.quadetec.sticker.base.api.test2
import com.quadetec.sticker.base.api.test3
import com.quadetec.sticker.base.api.test4
import com.quadetec.sticker.base.api.test5
import com.quadetec.sticker.base.api.test6
import com.quadetec.sticker.business.status.ui.activity.StatusSaverActivity
import com.quadetec.sticker.home.activity.DrawerToggle
import unnamed.ActivityLauncher
import unnamed.AppInit
import unnamed.BadgeCountViewModel
import unnamed.DebugLog
import unnamed.PackInfo
import unnamed.PackWithStickers
import unnamed.Sticker
import unnamed.StickerManager2
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {


    private lateinit var  firebaseAnalytics:FirebaseAnalytics
    lateinit var viewModel: BadgeCountViewModel
    /**
     * Holds the latest badge count, written only by the badgeCount observer.
     */
    var id: Int = 0

    /**
     * A companion init block runs once, when the class is first initialized, before any instance's
     * onCreate.
     */
    companion object {
        init {
            AppInit.initialize()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        viewModel = ViewModelProviders.of(this).get(BadgeCountViewModel::class.java)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A null value counts as 0, so the first tap gives 1 and a count of 3 becomes 4.
                // The new value is set before StatusSaverActivity is launched.
                viewModel.badgeCount.value = (viewModel.badgeCount.value ?: 0) + 1
                ActivityLauncher.start(this@MainActivity, StatusSaverActivity::class.java)
            }
        })
        // Runs whenever the count changes while the activity is at least started, and again when
        // it restarts with an existing value. It keeps the text view and the id field in step.
        viewModel.badgeCount.observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                val integer = o as Int
                (findViewById<View>(R.id.test) as TextView).text = integer.toString()
                id = integer
            }
        })

        val toggle = DrawerToggle(
                this, findViewById(R.id.drawer_layout), findViewById(R.id.toolbar))

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // Called after the toggle is registered as a drawer listener and once the drawer layout
        // and toolbar are in place.
        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        // This observer and the two after it only write each emitted list to the debug log; they
        // do not change any views.
        StickerManager2.getDao().getLivePackInfos().observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                val list: List<PackInfo> = o as List<PackInfo>
                for (packInfo in list) {
                    DebugLog.debug(this@MainActivity, "== ${packInfo.toString()} ===${this@MainActivity.javaClass.name}")
                }
            }
        })
        StickerManager2.getDao().getLivePackWithStickers().observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                val list: List<PackWithStickers> = o as List<PackWithStickers>
                for (packWithStickers in list) {
                    DebugLog.error(this@MainActivity, "== ${packWithStickers.packInfo}")
                    DebugLog.error(this@MainActivity, "== ${packWithStickers.list}")
                }
            }
        })
        StickerManager2.getDao().getLiveStickers().observe(this, object : Observer<Any?> {
            override fun onChanged(o: Any?) {
                val list: List<Sticker> = o as List<Sticker>
                for (sticker in list) {
                    DebugLog.debug(this@MainActivity, "== ${sticker.toString()}")
                }
            }
        })
    }

    override fun onBackPressed() {
        // Back first closes an open start drawer and consumes the press. Default back handling
        // runs only when the drawer is closed.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An id not listed here calls nothing, but the drawer still closes.
        when (item.itemId) {
            R.id.test1 -> test1()
            R.id.test2 -> test2()
            R.id.test3 -> test3()
            R.id.test4 -> test4()
            R.id.test5 -> test5()
            R.id.test6 -> test6()
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        // Returning true tells NavigationView to show the tapped item as selected.
        return true
    }
}
