/*
 * Runs the app's main screen: a toolbar, a side drawer and two swipeable tabs whose order,
 * colours, floating-button look and first-run guide text all come from two TabConfig values picked
 * in onCreate. onCreate must run first, because it fills every lateinit field that the other
 * methods and the companion accessors read. Drawer taps go through onClick, and most of them also
 * send an analytics event. The upload path runs from a storage permission check to the media-type
 * dialog, then a picker activity, then onActivityResult, which opens the upload screen. Results
 * and permission codes this class does not handle are passed on to the hosted fragments.
 */
package com.quadetec.sticker.home.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.quadetec.sticker.App
import com.quadetec.sticker.R
import com.quadetec.sticker.base.api.bean.RemoteConfig
import com.quadetec.sticker.business.favorite.activity.FavoriteActivity
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.business.status.ui.activity.StatusSaverActivity
import com.quadetec.sticker.business.upload.ui.UploadActivity
import com.quadetec.sticker.common.media.MediaModel
import com.quadetec.sticker.commonui.widget.AraFloatingButton
import com.quadetec.sticker.commonui.widget.AraGuideSemicircularView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import unnamed.AppChecker
import unnamed.AppConfig
import unnamed.AppInit
import unnamed.AsyncHelper
import unnamed.CacheCleaner
import unnamed.CommonHelper
import unnamed.CopyDefaultStickersTask
import unnamed.ContentType
import unnamed.ContentViewEvent
import unnamed.ActivityHolder
import unnamed.DebugLog
import unnamed.DonatePopView
import unnamed.EmailReportHelper
import unnamed.EventManager
import unnamed.EventParams
import unnamed.HomeViewModel
import unnamed.IntentHelper
import unnamed.PageType
import unnamed.PermissionUtil
import unnamed.RequestCodes
import unnamed.ScreenUtils
import unnamed.ShareActions
import unnamed.SnackEvent
import unnamed.StickerManager
import unnamed.TabConfig
import unnamed.TabConfigs
import unnamed.TabPagerAdapter
import unnamed.TabType
import unnamed.UiEventReporter
import unnamed.UploadTypeDialog
import unnamed.UriPathResolver
import unnamed.appPreferences
import unnamed.showColoredSnackbar

/**
 * Also serves as the click handler for the drawer header views and as the PermissionUtil callback.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener, PermissionUtil.PermissionCallback {
    private lateinit var toolbar: Toolbar
    /**
     * Left public and lateinit, and assigned in onCreate, so code outside the class can open or
     * close the button.
     */
    lateinit var fab: AraFloatingButton
    private lateinit var drawerLayout: DrawerLayout

    private lateinit var navigationView: NavigationView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TabPagerAdapter
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var guideView: DonatePopView
    /**
     * Created on the first upload request and reused after that, so the type callback is attached
     * only once.
     */
    private var mediaPickerDialog: UploadTypeDialog? = null

    /**
     * Runs during construction, before onCreate, so whatever AppInit sets up is ready before any
     * view or config is read.
     */
    init {
        AppInit.initialize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The upper-cased app tag picks the tab order. "stickers" becomes "STICKERS" and puts the
        // sticker tab first. Any other tag, including an empty one, puts the status tab first.
        val mode = CommonHelper.getAppTag(App.requireInstance()).uppercase(Locale.getDefault())
        tab1Config = if ("STICKERS" == mode) TabConfigs.stickerTab(this) else TabConfigs.statusTab(this)
        tab2Config = if ("STICKERS" == mode) TabConfigs.statusTab(this) else TabConfigs.stickerTab(this)

        setContentView(R.layout.activity_home)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        stickerPrefs = appPreferences
        toolbar.setBackgroundColor(resources.getColor(R.color.colorAppRed))
        fab = findViewById(R.id.fab) as AraFloatingButton


        // The FAB's behaviour lives in FabClickListener, which gets this activity.
        fab.setOnClickListener(FabClickListener(this))

        drawerLayout = findViewById(R.id.drawer_layout)
        // syncState must run after the listener is added, so the toolbar icon matches the drawer's
        // current open or closed state.
        val toggle = DrawerToggle(this@HomeActivity, drawerLayout, toolbar)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        navigationView = findViewById(R.id.nav_view)


        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.setBackgroundColor(resources.getColor(R.color.colorAppRed))
        viewPager = findViewById(R.id.viewPager)
        val fragments = ArrayList<Fragment>()
        fragments.add(tab1Config.fragment)
        fragments.add(tab2Config.fragment)

        val titles = arrayOf(tab1Config.tabTitle, tab2Config.tabTitle)
        // The fragments and titles are built from the same two configs in the same order, so index
        // 0 of each belongs to tab1Config.
        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, titles)

        viewPager.adapter = pagerAdapter

        tabLayout.setupWithViewPager(viewPager)

        val headerView: View = navigationView.getHeaderView(0)
        headerView.findViewById<ConstraintLayout>(R.id.vFavorite).setOnClickListener(this)
        headerView.findViewById<ConstraintLayout>(R.id.statusSaverLayout).setOnClickListener(this)
        val textView = headerView.findViewById<TextView>(R.id.tv_version)
        textView.text = "v0.0.2.003"
        headerView.findViewById<View>(R.id.tvFeedback).setOnClickListener(this)
        headerView.findViewById<View>(R.id.clStickerManager).setOnClickListener(this)
        headerView.findViewById<View>(R.id.tvUpload).setOnClickListener(this)
        headerView.findViewById<View>(R.id.tvShareApk).setOnClickListener(this)

        val params = headerView.layoutParams
        // The header is stretched to the screen height minus the status bar. For example, 2340
        // minus 66 gives 2274 px, so the header fills the visible drawer.
        params.height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this)

        guideView = DonatePopView(this)
        findViewById<CoordinatorLayout>(R.id.coordinator).addOnLayoutChangeListener(
            LayoutChangeListener.instance
        )
        // The guide's centre is placed near the FAB's bottom-right position. For example, with a
        // 1080 px width, moderate_5 at 30 px and 25 dp at 75 px, x is 1080 - 30 - 75 = 975. y uses
        // the same insets on the height, also subtracts the navigation bar, and then adds back 15
        // dp.
        val x = ScreenUtils.screenWidth - resources.getDimension(R.dimen.moderate_5) - ScreenUtils.dpToPx(this, 25)
        val y =
            ScreenUtils.screenHeight - ScreenUtils.getNavigationBarHeight(this) - resources.getDimension(R.dimen.moderate_5) - ScreenUtils.dpToPx(
                this,
                25
            ) + ScreenUtils.dpToPx(this, 15)

        findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).setCenter(x, y)

        findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).setOnClickListener(
            GuideClickListener(
                this
            )
        )

        findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).onCloseFinishListener = GuideCloseListener(
                this
            )

        viewPager.addOnPageChangeListener(PageChangeListener(this))

        //ViewModel
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Copy the bundled default stickers once, in the background
        val preferences = appPreferences
        // The flag is written before the copy task is queued, so the bundled stickers are copied
        // at most once for as long as the preference data exists.
        if (!preferences.getBoolean("isSaveDefaultStickers", false)) {
            preferences.edit().putBoolean("isSaveDefaultStickers", true).apply()
            val application = homeViewModel.getApplication<Application>()
            AsyncHelper.execute(StickerManager, CopyDefaultStickersTask(application))
        }
        val observer = HomeObserver(this)
        // Observing is tied to this activity's lifecycle. A value posted by checkUpdate reaches
        // HomeObserver only while the activity is at least started.
        homeViewModel.updateInfo.observe(this, observer)

        // Must come after the observer is registered, although LiveData would still deliver a
        // value posted earlier once observation begins.
        checkUpdate(this, homeViewModel)

        CacheCleaner.check()

        // This is paired with unregister in onDestroy. onShowSnackBar is declared for the MAIN thread
        // mode.
        EventBus.getDefault().register(this)



        // The screen starts with tab 0's colours and FAB, which matches the ViewPager's initial
        // page.
        updateTheme(0)
        updateFab(0)
    }

    /**
     * Reads the cached update info and triggers a config load only if it is null. It posts a value
     * only when the remote version is strictly newer. For example, latest 12 against installed 10
     * posts, while 10 against 10 does nothing.
     */
    private fun checkUpdate(context: Context, homeViewModel: HomeViewModel) {
        var updateInfo = AppConfig.updateInfo
        if (updateInfo == null) {
            AppConfig.loadConfig()
            updateInfo = AppConfig.updateInfo
        }
        if (updateInfo != null) {
            val currentVersion = CommonHelper.getVersionCode(context)
            if (updateInfo.latestVersion > currentVersion) {
                // postValue is used, so the value is delivered to the observer on the main thread.
                homeViewModel.updateInfo.postValue(updateInfo)
            }
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is passed on to every attached fragment, skipping null entries.
        // Other codes reach only PermissionUtil.
        if (requestCode == 1) {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
        // Always runs. With this activity as the callback, it ends in onPermissionsGranted or
        // onPermissionsDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Receives SnackEvent posts from any thread and shows them on the main thread. It only fires
     * between register in onCreate and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSnackBar(event: SnackEvent) {
        // The ViewPager is the anchor view, so the snackbar appears inside this screen's layout.
        val snack = Snackbar.make(viewPager, event.snackText, Snackbar.LENGTH_LONG)
        val view = snack.view
        view.setBackgroundColor(resources.getColor(R.color.colorAppRed))
        snack.show()
    }


    /**
     * An open drawer is closed first. Otherwise, two presses within 3000 ms exit the app.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            // The snackbar colour follows the selected tab, while the exit event below reads the
            // ViewPager's current item.
            val backgroundColor = if (tabLayout.selectedTabPosition == 0) tab1Config.titleColor else tab2Config.titleColor
            // lastBackPressTime starts at 0, so the first press never exits. With presses at t=0
            // and t=2000 ms, the gap is 2000, under 3000, so the second press reports and exits. A
            // gap of 3500 ms just re-arms the timer.
            if (System.currentTimeMillis() - lastBackPressTime < 3000) {
                //退出事件上报
                val pageType: TabType? = if (viewPager.currentItem == 0) {
                    tab1Config.tab
                } else {
                    tab2Config.tab
                }
                val className = this@HomeActivity.javaClass.name
                val eventParams = EventParams()
                eventParams.put("action", "exitApp")
                eventParams.put("page", className)
                eventParams.put("tab", pageType?.name)
                DebugLog.debug(EventManager.getInstance(), "eventId : 10010 == $eventParams")
                EventManager.getInstance().reportEvent("10010", eventParams)
                super.onBackPressed()
            }
            // Runs on every press that reaches this branch, including the exiting one, so each
            // press starts a new 3000 ms window and shows the hint.
            lastBackPressTime = System.currentTimeMillis()
            showColoredSnackbar(
                viewPager, resources.getString(R.string.exit_app),
                backgroundColor
            )
        }
    }

    /**
     * Closing the drawer here means the screen shows with the drawer shut when the user comes
     * back.
     */
    override fun onStop() {
        super.onStop()
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clStickerManager -> {
                UiEventReporter.reportDrawerButton("StickerManager")
                StickerManager.startStickersManager(this@HomeActivity)
            }
            R.id.statusSaverLayout -> {
                UiEventReporter.reportDrawerButton("StatusSaver")
                StatusSaverActivity.start(this@HomeActivity)
            }

            R.id.tvFeedback -> {
                UiEventReporter.reportDrawerButton("Feedback")
                val context = v.context
                // The feedback URL is only used when WhatsApp is installed. Without it, feedback
                // always goes to email.
                if (AppChecker.isAppInstalled(context, "com.whatsapp")) {

                    var url: String? = null
                    // Same lazy pattern as checkUpdate: the config is loaded only if the cached
                    // value is null.
                    var feedBack: RemoteConfig.FeedBack ?= AppConfig.feedBack
                    if(feedBack ==null){
                        AppConfig.loadConfig()
                        feedBack =  AppConfig.feedBack
                    }
                    if (feedBack != null) {
                        url = feedBack.url
                    }

                    // A null or empty URL falls back to email.
                    if (TextUtils.isEmpty(url)) {
                        EmailReportHelper.sendFeedback(context)
                    } else {
                        // Any exception from parsing or starting the view intent is caught and
                        // ignored.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }

                } else {
                    EmailReportHelper.sendFeedback(context)
                }
            }

            R.id.tvShareApk -> {
                UiEventReporter.reportDrawerButton("ShareAPK")
                val shareInfo = ContentViewEvent(PageType.HOME.className, null, ContentType.APK, "-1")
                ShareActions.shareApk(this, shareInfo)
            }

            R.id.vFavorite -> {
                UiEventReporter.reportDrawerButton("Favorite")
                startActivity(Intent(this, FavoriteActivity::class.java))
            }

            R.id.tvUpload -> {
                UiEventReporter.reportDrawerButton("Upload")
                // Only read access is checked, but both read and write are requested.
                // RequestCodes.second ties the grant back to onPermissionsGranted.
                val hasPermission = PermissionUtil.hasPermissions(this@HomeActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                if (hasPermission) {
                    showMediaPicker()
                } else {
                    val rationaleText = getString(R.string.read_external_storage_rationale)
                    PermissionUtil.requestPermissions(
                        this@HomeActivity, rationaleText, RequestCodes.second,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

                // The upload event is reported on every tap, whether or not the permission was
                // already held.
                val eventParams = EventParams()
                eventParams.put("action", "upload")
                DebugLog.debug(EventManager.getInstance(), "eventId : 10042 == $eventParams")
                EventManager.getInstance().reportEvent("10042", eventParams)

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Balances register in onCreate, so the bus stops holding this destroyed activity.
        EventBus.getDefault().unregister(this)
        // A dialog still showing is dismissed so its window does not stay attached to the finished
        // activity.
        if (mediaPickerDialog != null) {
            if (mediaPickerDialog!!.isShowing) {
                mediaPickerDialog!!.dismiss()
            }
        }
    }

    /**
     * modeTwo and modeOne are the request codes for video and image picks. onActivityResult
     * matches on the same two fields.
     */
    private val mediaRequests = ActivityHolder(this)
    private fun showMediaPicker() {
        if (mediaPickerDialog == null) {
            mediaPickerDialog = UploadTypeDialog(this@HomeActivity)
            mediaPickerDialog!!.onTypeSelected = { dialogStatusType ->
                if (dialogStatusType == StatusType.VIDEO) {
                    IntentHelper.pickVideo(mediaRequests.activity, mediaRequests.modeTwo)
                } else if (dialogStatusType == StatusType.IMAGE) {
                    IntentHelper.pickImage(mediaRequests.activity, mediaRequests.modeOne)
                }
            }
        }
        // Returns early instead of calling show again when the reused dialog is already visible.
        if (mediaPickerDialog!!.isShowing) {
            return
        }
        mediaPickerDialog?.show()
    }


    /**
     * Only positions 0 and 1 change the FAB. Any other value leaves it as it is.
     */
    private fun updateFab(position: Int) {
        if (position == 0) {
            fab.setImageResource(tab1Config.fabIcon)
            fab.setBgColor(tab1Config.fabBgColor)
            fab.setText(tab1Config.fabText)
        } else if (position == 1) {
            fab.setImageResource(tab2Config.fabIcon)
            fab.setBgColor(tab2Config.fabBgColor)
            fab.setText(tab2Config.fabText)
        }
    }


    /**
     * Unlike updateFab, every position other than 0 falls to tab2Config.
     */
    fun updateTheme(position: Int) {
        var statusColor: Int
        if (position == 0) {
            statusColor = tab1Config.statusColor
            toolbar.setBackgroundColor(tab1Config.titleColor)
            tabLayout.setBackgroundColor(tab1Config.titleColor)
        } else {
            statusColor = tab2Config.statusColor
            toolbar.setBackgroundColor(tab2Config.titleColor)
            tabLayout.setBackgroundColor(tab2Config.titleColor)
        }

        try {
            val sdkInt = Build.VERSION.SDK_INT
            // statusBarColor only takes effect when the window draws the system bar backgrounds,
            // so the flag is added first. Both exist from API 21.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = statusColor
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only successful picks with data, whose code matches a media request, are handled here.
     * Everything else goes on to the fragments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var handled = false
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            var mediaModel:MediaModel? = null
            // A code that matches neither picker leaves mediaModel null, so the result falls
            // through to the fragments.
            if (requestCode == mediaRequests.modeTwo) {
                mediaModel = MediaModel(StatusType.VIDEO, UriPathResolver.getFilePath(mediaRequests.activity, uri), local = true)
            }else if (requestCode == mediaRequests.modeOne) {
                mediaModel = MediaModel(StatusType.IMAGE, UriPathResolver.getFilePath(mediaRequests.activity, uri), local = true)
            }
            if(mediaModel!=null){
                // The resolved file path goes into a local MediaModel under the "media_model"
                // extra for the upload screen.
                val intent = Intent(mediaRequests.activity, UploadActivity::class.java)
                intent.putExtra("media_model", mediaModel)
                mediaRequests.activity.startActivity(intent)
                handled = true
            }
        }

        // A result handled here is not sent to the fragments, so they never see the pick codes on
        // success.
        if(handled){
            return;
        }

        //fragment handle
        val fragments = supportFragmentManager.fragments
        // Cancelled results and null data are also passed to each fragment, which must check them
        // itself.
        for (fragment in fragments) {
            fragment?.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * Holds the time of the last back press in milliseconds. The four fields after it are lateinit
     * and are assigned in onCreate, so reading them earlier throws.
     */
    private var lastBackPressTime: Long = 0
    private lateinit var stickerPrefs: SharedPreferences
    private lateinit var tab1Config: TabConfig
    private lateinit var tab2Config: TabConfig

    override fun onResume() {
        super.onResume()
        // Called on every resume, but the preference flags inside showGuide limit each guide to
        // one showing.
        showGuide(0, true)
    }

    /**
     * Position 0 is gated by "isStatusGuideOpened" and position 1 by "isStickerGuideOpened",
     * whichever tab type comes first. The flag is saved before the guide actually appears after
     * the delay.
     */
    fun showGuide(position: Int, longDelay: Boolean) {
        var showGuide = false
        if (position == 0) {
            if (!stickerPrefs.getBoolean("isStatusGuideOpened", false)) {
                showGuide = true
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).color = tab1Config.guideBgColor
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).setTitle(tab1Config.guideTitle)
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).setContent(tab1Config.guideContent)
                stickerPrefs.edit().putBoolean("isStatusGuideOpened", true).apply()
            }
        } else if (position == 1) {
            if (!stickerPrefs.getBoolean("isStickerGuideOpened", false)) {
                showGuide = true
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).color = tab2Config.guideBgColor
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).setTitle(tab2Config.guideTitle)
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).setContent(tab2Config.guideContent)
                stickerPrefs.edit().putBoolean("isStickerGuideOpened", true).apply()
            }
        }
        if (showGuide) {
            // The FAB is closed first, so it does not sit over the guide overlay while it shows.
            fab.close()
            // The Handler is built on the calling thread's looper, the main thread here, so the
            // view changes in the callback run on the UI thread. Returning false marks the message
            // as not handled by the callback.
            val handler = Handler(Handler.Callback { _ ->
                findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).visibility = View.VISIBLE
                // The fade only starts when clockwise is false, which keeps a guide that is
                // already clockwise from animating again.
                if (!findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).clockwise) {
                    findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).clockwise = true
                    findViewById<AraGuideSemicircularView>(R.id.araGuideSemicircularView).fadeAnimator.start()
                }
                return@Callback false
            })
            // The delay is 3000 ms from onResume (longDelay true) and 500 ms when a caller passes
            // false.
            handler.sendEmptyMessageDelayed(0, if (longDelay) 3000L else 500L)
        }
    }

    /**
     * Only the upload request code reopens the picker. Other granted codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == RequestCodes.second){
            showMediaPicker()
        }
    }

    override fun onPermissionsDenied(perms: List<String>) {

    }

    /**
     * Gives code outside the class access to private views, configs and helpers, and offers a
     * launcher.
     */
    companion object Launcher {


        fun getGuideView(activity: HomeActivity): DonatePopView {
            return activity.guideView
        }

        fun applyTabStyle(activity: HomeActivity, position: Int) {
            // Only the FAB is updated here. Colours change through updateTheme, which is public.
            activity.updateFab(position)
        }

        fun getViewPager(activity: HomeActivity): ViewPager {
            return activity.viewPager
        }

        fun getTab1Config(activity: HomeActivity): TabConfig {
            return activity.tab1Config
        }

        fun getTab2Config(activity: HomeActivity): TabConfig {
            return activity.tab2Config
        }

        fun getMediaRequests(activity: HomeActivity): ActivityHolder {
            return activity.mediaRequests
        }

        /**
         * Builds an explicit intent with no extras or flags and starts it from the given context.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, HomeActivity::class.java)
            context.startActivity(intent)
        }


    }


}
