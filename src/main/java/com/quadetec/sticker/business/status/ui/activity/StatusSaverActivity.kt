/*
 * Hosts a two-page status browser where the pages (index 0 and 1) are StatusSaverFragment
 * instances shown in a tabbed, swipeable pager. Each fragment reports selection changes back
 * through a SelectionListener, which switches the activity's mode; the mode then drives which
 * toolbar actions are visible and whether tabs and swiping are available. Menu actions always act
 * on the fragment at the pager's current index. Storage permission is checked at creation, and the
 * outcome is pushed to every fragment's hasPermission flag, either directly or via
 * PermissionUtil's callbacks.
 */
package com.quadetec.sticker.business.status.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.quadetec.sticker.R
import com.quadetec.sticker.commonui.widget.NoScrollViewPager
import io.reactivex.schedulers.Schedulers
import unnamed.CollectionUtils
import unnamed.DeleteConfirmDialog
import unnamed.DismissDialogAction
import unnamed.PermissionUtil
import unnamed.RequestCodes
import unnamed.SaveSelectedAction
import unnamed.StatusPagerAdapter
import unnamed.StatusSaverFragment
import unnamed.StatusSelectionListener
import unnamed.StickerStatusViewModel
import unnamed.UsageGuideHelper
import unnamed.showColoredSnackbar

class StatusSaverActivity : AppCompatActivity(), PermissionUtil.PermissionCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sticker_status_saver_activity_layout)
        val toolbar = findViewById<Toolbar>(R.id.status_saver_toolbar)
        toolbar.setNavigationIcon(R.drawable.x_arrow_back_24dp)
        setSupportActionBar(toolbar)
        val pager = findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
        // The adapter receives the same list the activity later indexes by pager.currentItem, so
        // list order must match tab order.
        val adapter = StatusPagerAdapter(supportFragmentManager, fragments)
        pager.adapter = adapter
        pager.setEnableScroll(true)
        val layout = findViewById<TabLayout>(R.id.status_saver_tab_layout)
        layout.setupWithViewPager(pager)
        // Each fragment gets its own listener object, but all of them write to this one activity's
        // mode and toolbar.
        for (fragment in fragments) {
            fragment.selectionListener = SelectionListener(this)
        }
        for (fragment in fragments) {
            // Fragments call back through this to ask for storage permission again after a denial.
            fragment.presenter = PermissionRequester(this)
        }

        // Only read permission is checked here, while both read and write are requested when it is
        // missing; granted results arrive later through onPermissionsGranted.
        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            markPermissionsGranted()
        } else {
            PermissionUtil.requestPermissions(
                this,
                getString(R.string.permissions_denied),
                RequestCodes.first,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onBackPressed() {
        // In selection mode, back asks the fragments to leave edit mode instead of closing the
        // screen; mode is reset only when a fragment reports onSelectionExited.
        if (mode != Mode.NORMAL) {
            for (fragment in fragments) {
                fragment.exitEditMode()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Called after every invalidateOptionsMenu, so the visible actions always follow mode; for
        // example, image selection shows share and delete, while video selection shows save and
        // share.
        when (mode) {
            Mode.NORMAL -> {
                menu?.findItem(R.id.action_edit)?.isVisible = true
                menu?.findItem(R.id.action_guide)?.isVisible = true
                menu?.findItem(R.id.action_save)?.isVisible = false
                menu?.findItem(R.id.action_share)?.isVisible = false
                menu?.findItem(R.id.action_delete)?.isVisible = false
            }
            Mode.SELECTION_IMAGES -> {
                menu?.findItem(R.id.action_edit)?.isVisible = false
                menu?.findItem(R.id.action_guide)?.isVisible = false
                menu?.findItem(R.id.action_save)?.isVisible = false
                menu?.findItem(R.id.action_share)?.isVisible = true
                menu?.findItem(R.id.action_delete)?.isVisible = true
            }
            Mode.SELECTION_VIDEOS -> {
                menu?.findItem(R.id.action_edit)?.isVisible = false
                menu?.findItem(R.id.action_guide)?.isVisible = false
                menu?.findItem(R.id.action_save)?.isVisible = true
                menu?.findItem(R.id.action_share)?.isVisible = true
                menu?.findItem(R.id.action_delete)?.isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // The home button shows a done icon during selection, so it ends selection rather
                // than finishing the activity.
                if (mode != Mode.NORMAL) {
                    for (fragment in fragments) {
                        fragment.exitEditMode()
                    }
                } else {
                    finish()
                }
            }
            R.id.action_edit -> {
                val pager = findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
                // Paging is disabled during selection, so currentItem still points at the fragment
                // whose items are selected.
                val fragment = fragments[pager.currentItem]
                fragment.enterEditMode()
            }
            R.id.action_guide -> {
                UsageGuideHelper.openUsageGuide(this, 1)
            }
            R.id.action_save -> {
                val pager = findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
                val fragment = fragments[pager.currentItem]
                // The selected statuses are spread into the varargs call; nothing happens if the
                // fragment has no view model yet.
                fragment.viewModel?.saveStatuses(*fragment.selectedStatuses.toTypedArray())
            }
            R.id.action_share -> {
                val pager = findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
                val fragment = fragments[pager.currentItem]
                // An empty selection only shows a snackbar on the fragment's root view, and shows
                // nothing if that view is null.
                if (CollectionUtils.isCollectionEmpty(fragment.selectedStatuses)) {
                    fragment.rootView?.let { view ->
                        showColoredSnackbar(
                            view, fragment.getString(R.string.select_item_first),
                            view.context.resources.getColor(R.color.md_dark_primary_text)
                        )
                    }
                } else {
                    // URI collection runs on a fresh background thread rather than on the UI
                    // thread.
                    fragment.viewModel?.let { viewModel ->
                        Schedulers.newThread()
                            .scheduleDirect(StickerStatusViewModel.CollectUrisTask(viewModel, fragment.selectedStatuses))
                    }
                }
            }
            R.id.action_delete -> {
                val pager = findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
                val fragment = fragments[pager.currentItem]
                if (CollectionUtils.isCollectionEmpty(fragment.selectedStatuses)) {
                    fragment.rootView?.let { view ->
                        showColoredSnackbar(
                            view, fragment.getString(R.string.select_item_first),
                            view.context.resources.getColor(R.color.md_dark_primary_text)
                        )
                    }
                } else {
                    // The confirmation dialog needs the fragment's context; if the fragment is
                    // detached, no dialog appears.
                    fragment.context?.let { context ->
                        val dialog = DeleteConfirmDialog(context)
                        dialog.onPositiveClick = SaveSelectedAction(dialog, fragment)
                        dialog.onNegativeClick = DismissDialogAction(dialog)
                        // The title shows how many items will be affected, e.g. 4 selected
                        // statuses give a count of 4.
                        dialog.updateTitleCount(fragment.selectedStatuses.size)
                        dialog.show()
                    }
                }
            }
        }
        // Every handled item still falls through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.sticker_status_saver_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to PermissionUtil, which in turn calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        markPermissionsGranted()
    }

    /**
     * Sets only the flag; it does not reload any fragment content itself.
     */
    private fun markPermissionsGranted() {
        for (fragment in fragments) {
            fragment.hasPermission = true
        }
    }

    /**
     * Every fragment is switched to its error state, since both pages depend on the same
     * permission.
     */
    override fun onPermissionsDenied(perms: List<String>) {
        for (fragment in fragments) {
            fragment.hasPermission = false
            fragment.showErrorState()
        }
    }

    /**
     * Holds the activity so a fragment can re-trigger the same read and write request with the
     * same request code used in onCreate.
     */
    class PermissionRequester(private val activity: StatusSaverActivity) : unnamed.PermissionRequester {
        override fun onResult(vararg perms: String) {
            PermissionUtil.requestPermissions(
                activity,
                activity.getString(R.string.permissions_denied),
                RequestCodes.first,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    class SelectionListener(private val activity: StatusSaverActivity) : StatusSelectionListener {
        override fun onSelectionExited() {
            exitSelection(activity)
        }

        override fun onSelectionEntered(dataType: Int) {
            enterSelection(activity, dataType)
        }

        /**
         * Counts reported outside selection mode are ignored, so the toolbar keeps its normal
         * title.
         */
        override fun onSelectionCountChanged(count: Int) {
            if (getMode(activity) == Mode.NORMAL) {
                return
            }
            // For example, three selected items set the title to "Selected: 3"; exitSelection
            // restores the normal title.
            activity.supportActionBar?.title = "Selected: ${count}"
        }
    }

    // Screen modes: browsing with tabs, or selecting items on the image or video page.
    object Mode {
        const val NORMAL = 1
        const val SELECTION_IMAGES = 2
        const val SELECTION_VIDEOS = 3

        private val MODES = intArrayOf(
            NORMAL,
            SELECTION_IMAGES,
            SELECTION_VIDEOS
        )

        /**
         * Returns a copy, so callers cannot change the private array.
         */
        fun values(): IntArray = MODES.clone()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, StatusSaverActivity::class.java)
            context.startActivity(intent)
        }

        private fun getMode(activity: StatusSaverActivity) = activity.mode

        /**
         * Restores tabs, swiping, the normal title and the back icon, and rebuilds the menu so the
         * NORMAL actions reappear.
         */
        private fun exitSelection(activity: StatusSaverActivity) {
            activity.mode = Mode.NORMAL
            val layout = activity.findViewById<TabLayout>(R.id.status_saver_tab_layout)
            layout.visibility = View.VISIBLE
            activity.invalidateOptionsMenu()
            val pager = activity.findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
            pager.setEnableScroll(true)
            activity.supportActionBar?.title = activity.getString(R.string.status_saver)
            val toolbar = activity.findViewById<Toolbar>(R.id.status_saver_toolbar)
            toolbar.setNavigationIcon(R.drawable.x_arrow_back_24dp)
        }

        /**
         * dataType 0 maps to SELECTION_IMAGES and 1 (or any other value) maps to SELECTION_VIDEOS.
         */
        private fun enterSelection(activity: StatusSaverActivity, dataType: Int) {
            // Page 0 holds images, any other page videos.
            activity.mode = if (dataType == 0) Mode.SELECTION_IMAGES else Mode.SELECTION_VIDEOS
            val layout = activity.findViewById<TabLayout>(R.id.status_saver_tab_layout)
            // Hiding the tabs and disabling swiping keep the user on the page that started
            // selection, which the menu handlers rely on through currentItem.
            layout.visibility = View.GONE
            val pager = activity.findViewById<NoScrollViewPager>(R.id.status_saver_view_pager)
            pager.setEnableScroll(false)
            activity.invalidateOptionsMenu()
            val toolbar = activity.findViewById<Toolbar>(R.id.status_saver_toolbar)
            toolbar.setNavigationIcon(R.drawable.x_done_24dp)
        }
    }

    /**
     * Filled at construction, before onCreate, so the adapter, listener wiring and permission
     * callbacks all see both pages.
     */
    private val fragments = ArrayList<StatusSaverFragment>()
    /**
     * Changed only by enterSelection and exitSelection; it is not saved across recreation.
     */
    private var mode = Mode.NORMAL

    /**
     * This block must stay below the fragments declaration, because Kotlin runs property
     * initializers and init blocks in source order.
     */
    init {
        // The argument is the page index; page 0 corresponds to the image selection mode.
        fragments.add(StatusSaverFragment.newInstance(0))
        fragments.add(StatusSaverFragment.newInstance(1))
    }
}
