/*
 * Hosts a two-tab sticker manager built on a title bar layout: tab 0 is the personal sticker
 * fragment and tab 1 the local sticker fragment. Title bar actions such as entering or leaving
 * selection mode and confirming a delete become bundles from createManagerBundle for the current
 * page, each carrying one boolean flag, posted on EventBus for subscribers to act on. Permissions
 * are requested on creation; a grant posts a permission event and a denial finishes the activity.
 * Activity results are handed to StickerManager, and a success is broadcast the same way.
 */
package com.quadetec.sticker.business.sticker.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quadetec.sticker.common.ui.StickerTitleBarLayout
import unnamed.DebugLog
import unnamed.DeleteConfirmDialog
import unnamed.EventBus
import unnamed.LocalStickerFragment
import unnamed.PermissionUtils
import unnamed.StickerEventBus
import unnamed.StickerManager
import unnamed.StickerManagerFragment
import unnamed.UsageGuideHelper
import unnamed.showSnackbarInActivity
import unnamed.showSnackbarRes

/**
 * 贴纸管理主界面，管理贴纸，添加更多贴纸
 *
 */
class StickersManagerActivity : AppCompatActivity() {

    // 标题栏内容
    private lateinit var stickerTitleBarLayout: StickerTitleBarLayout

    // 个人贴纸页面
    private lateinit var whatsStickerFragment: StickerManagerFragment

    // 批量删除贴纸对话框
    private lateinit var deleteDialog: DeleteConfirmDialog

    // 分页面信息
    private val fragments: MutableList<Fragment> = ArrayList()

    // 当前选中待删除的贴纸个数
    private var selectedCount = 0

    // 事件控制
    private val stickerController = StickerEventBus

    // 权限申请通过后的回调
    private val permissionCallback = {
        stickerController.postPermissionGranted()
    }

    /**
     * Reads the title bar's selected tab, so it is only valid after onCreate assigns the lateinit
     * layout. Index 0 is the personal page because that fragment is added to the list first.
     */
    private val currentPage: Int
        get() = stickerTitleBarLayout.currentItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stickerTitleBarLayout = StickerTitleBarLayout(this)
        stickerTitleBarLayout.setHowToUseVisible()
        setContentView(stickerTitleBarLayout)
        whatsStickerFragment = StickerManagerFragment()
        // The order of these two additions fixes the page indices that the delete button, the
        // delete menu and the guide type all compare against 0.
        fragments.add(whatsStickerFragment)
        fragments.add(LocalStickerFragment())
        stickerTitleBarLayout.setTitleBar(getString(R.string.sticker_manager_activity_title), getString(R.string.add_more), null)
        stickerTitleBarLayout.setSelectedTitle("Select items")
        stickerTitleBarLayout.setItems(listOf(getString(R.string.personal_sticker_title), getString(R.string.more_sticker_title)), fragments)
        deleteDialog = DeleteConfirmDialog(this).apply {
            // The page is read when Yes is clicked, not when the dialog opened. The deletion
            // itself is left to whoever receives the flagged bundle.
            onPositiveClick = {
                EventBus.post(stickerController.createManagerBundle(currentPage).apply {
                    putBoolean("StickerManagerDeleteDialogYes", true)
                })
                dismiss()
            }
            onNegativeClick = {
                dismiss()
            }
        }

        // 事件监听
        stickerTitleBarLayout.setHowToUseListener(View.OnClickListener {
            // Tab 0 opens guide type 2; any other tab opens type 3.
            val type = if (stickerTitleBarLayout.currentItem == 0) 2 else 3
            UsageGuideHelper.openUsageGuide(this, type)
        })
        //界面状态切换监听
        stickerTitleBarLayout.onStateChangedListener = { state: StickerTitleBarLayout.State ->
            val currentPos = currentPage
            when (state) {
                StickerTitleBarLayout.State.SELECTED -> {
                    // 进入选择模式
                    stickerTitleBarLayout.applyState(StickerTitleBarLayout.State.SELECTED)
                    // Only page 0 gets the delete menu, since the delete button reads selections
                    // from that page's adapter alone.
                    if (currentPos == 0) {
                        stickerTitleBarLayout.setDeleteMenuVisible(true)
                    } else {
                        stickerTitleBarLayout.setDeleteMenuVisible(false)
                    }
                    EventBus.post(stickerController.createManagerBundle(currentPos).apply {
                        putBoolean("StickerManagerSelectedMode", true)
                    })
                }
                // This branch does not call applyState; onBackPressed applies the NORMAL state
                // itself before it invokes this listener.
                StickerTitleBarLayout.State.NORMAL -> { //取消编辑
                    EventBus.post(stickerController.createManagerBundle(currentPage).apply {
                        putBoolean("StickerManagerNormalMode", true)
                    })
                }
                else -> {
                }
            }
        }
        // 删除贴纸按钮事件
        stickerTitleBarLayout.notifyRefreshRightView = true
        // On any page other than 0 the click does nothing. For example, with 3 stickers selected
        // the dialog title shows 3 before the dialog opens; with 0 selected a snackbar asks the
        // user to pick one.
        stickerTitleBarLayout.onRightImageClickListener = {
            if (currentPage == 0) {
                selectedCount = whatsStickerFragment.adapter.selectedStickers.size
                if (selectedCount > 0) {
                    deleteDialog.updateTitleCount(selectedCount)
                    deleteDialog.show(1)
                } else {
                    showSnackbarInActivity(getString(R.string.snack_sticker_select_one))
                }
            }
        }
        // The request is made on every creation, and the shared callback posts the granted event
        // once access is given.
        PermissionUtils.requestPermissions(this, permissionCallback)
    }

    override fun onBackPressed() {
        var consume = false
        // In selection mode, the layout state is set, applied and then passed to the state
        // listener by hand, so its NORMAL branch tells the page to leave selection. The press is
        // consumed and the activity stays open.
        if (stickerTitleBarLayout.state == StickerTitleBarLayout.State.SELECTED) { // 退出选择模式
            stickerTitleBarLayout.state = StickerTitleBarLayout.State.NORMAL
            stickerTitleBarLayout.applyState(StickerTitleBarLayout.State.NORMAL)
            stickerTitleBarLayout.onStateChangedListener
                ?.invoke(stickerTitleBarLayout.state)
            consume = true
        }
        if (consume) {
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied permission is logged and closes the manager.
        PermissionUtils.handlePermissionResult(this, permissions, grantResults, permissionCallback) { deniedPermissions ->
            // 权限被拒绝
            DebugLog.error(this, "未授予权限 $deniedPermissions")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLog.error(this, "StickersManagerActivity post requestCode:$requestCode,resultCode:$resultCode")
        // The first lambda posts addPackSuccess for the current page; the second shows a snackbar
        // chosen by resultCode.
        StickerManager.onActivityResult(requestCode, resultCode, data,
            {
                EventBus.post(StickerEventBus.createManagerBundle(currentPage).apply {
                    putBoolean("addPackSuccess", true)
                })
            },
            { showSnackbarRes(resultCode) })
    }


    //更换布局
    fun setMode(state: StickerTitleBarLayout.State? = null) {
        stickerTitleBarLayout.toggleState(state)
    }

    //选择page
    fun selectPage(position: Int) {
        // Its callers pass the number of selected stickers, which the title shows.
        stickerTitleBarLayout.showSelected(position)
    }

    override fun onStop() {
        // Posted before stopping, so the select-pack dialog refreshes whenever this screen leaves
        // the foreground.
        StickerEventBus.postRefreshSelectPackDialog()
        super.onStop()
    }

    override fun onDestroy() {
        // The dialog is dismissed while the activity window still exists, so it is not left open
        // past destruction.
        if (deleteDialog.isShowing) {
            deleteDialog.dismiss()
        }
        super.onDestroy()
    }
}
