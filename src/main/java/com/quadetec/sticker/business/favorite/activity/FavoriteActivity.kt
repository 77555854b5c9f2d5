/*
 * Hosts two favorites tabs inside a StickerTitleBarLayout and keeps one selection count across
 * them, so the title bar and the delete dialog can act on it. Each fragment reports selections
 * through its listener, which raises or lowers selectedCount, and that count drives the title
 * text. The right-hand image opens a confirm dialog whose OK path calls onConfirm on the fragment
 * at the current tab index. Title-bar state changes and ToggleConfig events from EventBus call
 * onDismiss or onCancel on that same fragment. EventBus registration in onCreate is undone in
 * onDestroy.
 */
package com.quadetec.sticker.business.favorite.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.quadetec.sticker.R
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum
import com.quadetec.sticker.common.ui.StickerTitleBarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActionCallback
import unnamed.BatchViewModel
import unnamed.DeleteConfirmDialog
import unnamed.FavoriteStatusFragment
import unnamed.FavoriteStickerFragment
import unnamed.ToggleConfig
import unnamed.showSnackbarInActivity

class FavoriteActivity : AppCompatActivity() {

    /**
     * Entries must stay in the same order as the labels given to setItems, because getPosition's
     * value indexes this list directly. Every entry is cast to ActionCallback, so a fragment that
     * does not implement it throws ClassCastException.
     */
    private val fragments = mutableListOf<Fragment>()
    private var viewModel: BatchViewModel? = null
    /**
     * One counter is shared by both tabs. It is reset to 0 on confirm, on the NORMAL state and
     * when back is pressed in SHOW_RUBBISH.
     */
    private var selectedCount = 0
    private lateinit var stickerTitleBarLayout : StickerTitleBarLayout
    lateinit var deleteDialog: DeleteConfirmDialog

    companion object StickerType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = StickerTitleBarLayout(this)
        stickerTitleBarLayout = view
        setContentView(view)
        view.setHowToUseVisible(false)
        view.setSelectedTitle(resources.getString(R.string.collection))
        view.setIndicatorText(listOf(getString(R.string.torec), getString(R.string.bodry_torec)))

        // Confirms on the visible tab, then zeroes the count before closing the dialog. For
        // example, with 3 selected on index 1, FavoriteStickerFragment.onConfirm runs and the
        // count becomes 0.
        val okListener: () -> Unit = {
            val position = getPosition()
            (fragments[position] as ActionCallback).onConfirm()
            selectedCount = 0
            deleteDialog.dismiss()
        }

        val cancelListener: () -> Unit = {
            deleteDialog.dismiss()
        }

        // The lambdas above read the lateinit deleteDialog only when clicked, so this assignment
        // just has to happen before any click.
        deleteDialog = DeleteConfirmDialog(this).apply {
            onPositiveClick = okListener
            onNegativeClick = cancelListener
        }

        fragments.add(FavoriteStatusFragment().apply {
            listener = object : FavoriteStatusFragment.StatusSelectionListener {
                override fun onItemSelected() {
                    incrementSelectedCount()
                }

                override fun onItemDeselected() {
                    decrementSelectedCount()
                }
            }
        })

        fragments.add(FavoriteStickerFragment().apply {
            listener = object : FavoriteStickerFragment.SelectionListener {
                override fun onStickerAdded() {
                    incrementSelectedCount()
                }

                override fun onStickerRemoved() {
                    decrementSelectedCount()
                }
            }
        })

        view.setDeleteMenuVisible(true)

        view.setTitleBar(getString(R.string.select_sticker_title), getString(R.string.that_covered_dog), R.mipmap.sticker_blue_help_icon)
        val backgroundColor = resources.getColor(R.color.color_2D4062)
        val indicatorColor = resources.getColor(R.color.color_FF685A)
        view.colorTransitionEnabled = true
        view.normalColor = backgroundColor
        view.selectedColor = indicatorColor
        view.setItems(
            listOf(
                getString(R.string.cham),
                getString(R.string.dao)
            ), fragments
        )
        // NORMAL calls onDismiss on the current tab's fragment and clears the count. SELECTED
        // re-applies the SELECTED state and calls onCancel.
        view.onStateChangedListener = {
            when(it){
                StickerTitleBarLayout.State.NORMAL -> {
                    val position: Int = getPosition()
                    val callback: ActionCallback? = fragments[position] as ActionCallback
                    callback?.onDismiss()
                    selectedCount = 0
                }
                StickerTitleBarLayout.State.SELECTED -> {
                    val position: Int = getPosition()
                    stickerTitleBarLayout.applyState(StickerTitleBarLayout.State.SELECTED)
                    val callback: ActionCallback? = fragments[position] as ActionCallback
                    callback?.onCancel()
                }
                else -> {
                }
            }

        }
        view.notifyRefreshRightView = true
        // Opening the dialog needs at least one selection. At 0, only a snackbar is shown.
        view.onRightImageClickListener = {
            if (selectedCount>0){
                deleteDialog.updateTitleCount(selectedCount)
                deleteDialog.show(
                    stickerTitleBarLayout.currentItem
                )
            }else{
                this.showSnackbarInActivity(getString(R.string.snack_sticker_select_one))

            }
        }
        // The view model is scoped to this activity. Its batchState is read and changed in
        // onBackPressed.
        viewModel = ViewModelProviders.of(this).get(BatchViewModel::class.java)
        //注册eventbus
        EventBus.getDefault().register(this)
    }

    private fun getPosition() : Int{
        return stickerTitleBarLayout.currentItem
    }

    fun incrementSelectedCount() {
        selectedCount++
        stickerTitleBarLayout.showSelected(selectedCount)
    }

    /**
     * The count is floored at zero, so an extra deselect cannot make it negative. When it reaches
     * 0, the title returns to the collection string instead of showing a count. For example, 1
     * becomes 0 and the title is reset; 2 becomes 1 and showSelected(1) runs.
     */
    fun decrementSelectedCount() {
        if (selectedCount > 0) {
            selectedCount--
        }
        if (selectedCount == 0){
            stickerTitleBarLayout.setTitleText(resources.getString(R.string.collection))
        }else{
            stickerTitleBarLayout.showSelected(selectedCount)
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        //解注册eventbus
        EventBus.getDefault().unregister(this)
    }

    //批量编辑消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ToggleConfig) {
       // Only null checks are made, so any non-null enabled value cancels the current tab and
       // toggles the title-bar state.
       if (event!=null&&event.enabled!=null){
           val position: Int = getPosition()
           val callback: ActionCallback? = fragments[position] as ActionCallback
           callback?.onCancel()
           stickerTitleBarLayout.toggleState()
       }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is passed on to every fragment the support manager holds. Other codes are
        // handled only by the superclass.
        when (requestCode) {
            1 -> {
                val fragmentManager: FragmentManager = getSupportFragmentManager()
                val fragments: List<Fragment> = fragmentManager.getFragments()
                for (fragment in fragments) {
                    fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 200 with RESULT_OK goes only to FavoriteStickerFragment instances. Other codes
            // and results stop here.
            200 -> if (resultCode == RESULT_OK) {
                val fragmentManager: FragmentManager = getSupportFragmentManager()
                val fragments: List<Fragment> = fragmentManager.getFragments()
                for (fragment in fragments) {
                    if (fragment is  FavoriteStickerFragment){
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }

                }
            }
        }
    }

    override fun onBackPressed() {
        // In SHOW_RUBBISH, back switches batchState to SHOW_SELECT and clears the count instead of
        // finishing. postValue applies the change asynchronously, so the new value is not readable
        // right away.
        if ((viewModel?.batchState?.value == BatchStateEnum.SHOW_RUBBISH)) {
            viewModel?.batchState?.postValue(BatchStateEnum.SHOW_SELECT)
            selectedCount = 0
            return
        }
        super.onBackPressed()
    }

}
