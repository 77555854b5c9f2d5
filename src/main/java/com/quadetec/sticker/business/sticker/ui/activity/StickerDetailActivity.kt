/*
 * Shows one sticker pack, or one sticker together with its pack, taken from the intent extra. It
 * fetches the full pack by id and lets the user add the pack or single stickers, mark favorites
 * and share. onCreate picks a mode from the extra's type, wires the views and click handlers, and
 * starts the fetch through PackFetchObserver. It then reacts to the view model's LiveData:
 * packResult fills the grid and StickerDetailView, packInstalled switches the add button, and
 * packSelection and loading report single-sticker outcomes. currentSticker, stickerPackNet,
 * selectedIndex and pendingAction are shared by the handlers and by onActivityResult, which
 * finishes adds routed through StickerManager.
 */
package com.quadetec.sticker.business.sticker.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.sticker.bean.NetState
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import com.quadetec.sticker.business.sticker.widget.StickerDetailView
import com.quadetec.sticker.commonui.view.LoadingView
import com.quadetec.sticker.commonui.widget.AddToWaButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.R
import unnamed.DebugLog
import unnamed.EmailReportHelper
import unnamed.FavoriteManager
import unnamed.GridSpacingDecoration
import unnamed.LottieDialog
import unnamed.NetStickerAdapter
import unnamed.NetworkClient
import unnamed.PermissionUtils
import unnamed.PageType
import unnamed.ContentType
import unnamed.ContentViewEvent
import unnamed.ScreenUtils
import unnamed.SelectPackDialog
import unnamed.SharePackage
import unnamed.ShareActions
import unnamed.StickerDetailViewModel
import unnamed.StickerDetailViewModel.PackFetchObserver
import unnamed.StickerEventBus
import unnamed.StickerManager
import unnamed.StickerPackType
import unnamed.StickerScreen
import unnamed.TransparentDialog
import unnamed.UiEventReporter
import unnamed.runIfInstalled
import unnamed.setImageRes
import unnamed.showSnackbarInActivity
import unnamed.showSnackbarRes
import androidx.lifecycle.ViewModelProviders

/**
 * 贴纸包详情 Activity
 */
class StickerDetailActivity : AppCompatActivity() {

    private lateinit var viewModel: StickerDetailViewModel
    private val adapter = NetStickerAdapter()
    /**
     * Non-null only when the extra is a StickerNet; it selects sticker mode and supplies packId.
     */
    private var initialSticker: StickerNet? = null
    /**
     * The sticker that add, favorite and share act on. It is set by bindSticker, by the detail
     * view's add and favorite listeners, and in onActivityResult after a pack add.
     */
    private var currentSticker: StickerNet? = null
    private lateinit var favoriteCallback: FavoriteManager.FavoriteListener

    private lateinit var loadingDialog: TransparentDialog
    private lateinit var selectPackDialog: SelectPackDialog
    private lateinit var howToUseDialog: LottieDialog
    /**
     * Replaced by the fetched pack on SUCCESS, so items and isInstalled read later come from the
     * network copy rather than the intent extra.
     */
    private var stickerPackNet: StickerPackNet? = null
    /**
     * stickerMode when the extra was a single sticker, packMode when it was a pack, and -1 when it
     * was neither.
     */
    private var mode = -1
    private val stickerMode = 1
    private val packMode = 2
    /**
     * Stays -1 when no mode matched, and then no network fetch is started.
     */
    private var packId = -1
    /**
     * Grid position of the last tapped sticker, -1 until the first tap. It gates the bottom add
     * button and picks currentSticker after a pack add.
     */
    private var selectedIndex = -1

    /**
     * 1 marks a pack add and 0 a single-sticker add. onActivityResult and updateAddButton branch
     * on it.
     */
    private var pendingAction = -1

    /**
     * Kept as one lambda so onRequestPermissionsResult can repeat the same share after a grant. It
     * reads currentSticker when invoked, not when created.
     */
    private val retryAction: () -> Unit = { StickerDetailViewModel.shareSticker(this, currentSticker) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_detail)
        viewModel = ViewModelProviders.of(this)[StickerDetailViewModel::class.java]
        // Both casts read the same extra. as? yields null for the other type, so at most one of
        // initialSticker and stickerPackNet is non-null here.
        initialSticker = intent.getSerializableExtra("data_sticker") as? StickerNet
        stickerPackNet = intent.getSerializableExtra("data_sticker") as? StickerPackNet
        DebugLog.error(this, "stickerPackNet:$stickerPackNet")
        mode = when {
            initialSticker != null -> stickerMode
            stickerPackNet != null -> packMode
            else -> -1
        }
        // Only a toast is shown and setup continues; packId stays -1, so nothing is fetched.
        if (mode == -1) {
            Toast.makeText(this, "请传入相关参数",Toast.LENGTH_SHORT).show()
        }

        // Runs the install check early with whichever identifier is known, or an empty string when
        // there is none. The SUCCESS branch repeats it with the fetched pack.
        val key: String = initialSticker?.packIdentifier ?: stickerPackNet?.identifier ?: ""
        viewModel.checkPackInstalled(key)

        // The added and removed callbacks both route to updateFavorite, with true and false. The
        // listener is removed in onDestroy.
        favoriteCallback = StickerDetailViewModel.createFavoriteListener(
            { stickerId, _, _ -> updateFavorite(stickerId, true) },
            { stickerId, _, _ -> updateFavorite(stickerId, false) }
        )


        howToUseDialog = LottieDialog(this)
        this.findViewById<AppCompatImageView>(R.id.image_detail_report).visibility = View.GONE
        this.findViewById<AppCompatImageView>(R.id.image_title_right).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.image_title_right).setImageRes(R.drawable.ic_share_white)

        // In sticker mode the passed sticker is previewed at once. In pack mode the preview waits
        // for the fetch, which binds the first item.
        if (mode == stickerMode) {
            initialSticker?.let {
                packId = it.packId
                bindSticker(it)
            }
        } else if (mode == packMode) {
            stickerPackNet?.let {
                packId = it.id
            }
        }
        


        findViewById<RecyclerView>(R.id.list_pack_stickers).adapter = adapter
        // Four spans per row; the adapter's spanSizeLookup decides how many spans each item takes.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        findViewById<RecyclerView>(R.id.list_pack_stickers).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.list_pack_stickers).addItemDecoration(GridSpacingDecoration(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8)))

        selectPackDialog = SelectPackDialog(this, StickerScreen.StickersPackDetail)
        loadingDialog = TransparentDialog(this)
        findViewById<TextView>(R.id.text_title).text = getString(R.string.title_sticker)

        findViewById<AppCompatImageView>(R.id.image_title_right).setOnClickListener {
            // Does nothing until a pack is known, because the share link and the event use the
            // pack's trayBig and id.
            if (stickerPackNet == null) return@setOnClickListener
            PermissionUtils.requestPermissions(this) {
                // The callback receives the chosen target. REPORT sends an email report about this
                // pack id.
                ShareActions.shareLink(this, stickerPackNet!!.trayBig, ContentViewEvent(PageType.STICKER_DETAIL.className, null, ContentType.STICKER, stickerPackNet!!.id.toString())) { pkg ->
                    if (pkg == SharePackage.REPORT) {
                        EmailReportHelper.sendReport(this, stickerPackNet!!.id, "StickerGroup")
                    }
                }
            }
        }

        findViewById<AddToWaButton>(R.id.layout_pack_add).setOnClickListener {
            // Set before runIfInstalled so that a later onActivityResult treats the result as a
            // whole-pack add.
            pendingAction = 1
            runIfInstalled {
                stickerPackNet?.let { net ->
                    if (net.isInstalled) {
                        showSnackbarInActivity(getString(R.string.snack_delete_only_whats))
                    } else {
                        loadingDialog.show()
                        StickerDetailViewModel.addPackToWhatsApp(
                            this,
                            net,
                            loadSuccess = { loadingDialog.dismiss() },
                            loadFail = { loadingDialog.dismiss() }
                        )
                    }
                }
            }
        }
        // Records the selection and reports the click. The detail view opens only when it is
        // neither visible nor animating, so taps during the open animation only update
        // selectedIndex.
        adapter.onStickerClick = { net, position ->
            selectedIndex = position
            UiEventReporter.reportStickerClick(stickerPackNet?.id, net.id)
            val detailView = findViewById<StickerDetailView>(R.id.stickerDetailView)
            if (!detailView.visible && !detailView.animating) {
                detailView.currentPosition = position
                // Jumps without smooth scroll before the view becomes visible, so the open
                // animation starts on the tapped sticker and its indicator and icons.
                detailView.viewPager?.setCurrentItem(detailView.currentPosition, false)
                detailView.updatePageIndicator()
                detailView.updateActionIcons(detailView.stickers[position])
                detailView.visibility = View.VISIBLE
                detailView.openAnim.start()
            }
        }

        findViewById<AppCompatImageView>(R.id.image_title_left).setOnClickListener { onBackPressed() }
        findViewById<ConstraintLayout>(R.id.layout_detail_add).setOnClickListener {
            // Needs both a tapped grid position and a current sticker; otherwise the user is asked
            // to pick one.
            if (selectedIndex >= 0 && currentSticker != null) {
                runIfInstalled {
                    currentSticker?.let {
                        // An installed sticker goes to downloadSticker. Otherwise pendingAction 0
                        // is set and the pack chooser opens, so onActivityResult marks only this
                        // sticker.
                        if (it.isInstalled) {
                            viewModel.downloadSticker(it)
                        } else {
                            pendingAction = 0
                            viewModel.showSelectPackDialog(this, selectPackDialog, it)
                        }
                    }
                }
            } else {
                showSnackbarInActivity("Please select one sticker")
            }
        }

        // The index is the detail view's page. currentSticker is looked up in the pack items so
        // later actions target the visible page, and the branching then matches the bottom add
        // button.
        findViewById<StickerDetailView>(R.id.stickerDetailView).addActionListener = { index ->
            currentSticker = stickerPackNet?.items?.get(index)
            runIfInstalled {
                currentSticker?.let {
                    if (it.isInstalled) {
                        viewModel.downloadSticker(it)
                    } else {
                        pendingAction = 0
                        viewModel.showSelectPackDialog(this, selectPackDialog, it)
                    }
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.layout_detail_favorite).setOnClickListener {
            currentSticker?.let { net -> StickerDetailViewModel.toggleFavorite(findViewById(R.id.layout_detail_favorite), net) }
        }

        // Uses the same page-to-item lookup as the add listener before toggling, so the bottom
        // favorite button also follows the visible page.
        findViewById<StickerDetailView>(R.id.stickerDetailView).favoriteActionListener = { index ->
            currentSticker = stickerPackNet?.items?.get(index)
            currentSticker?.let { net -> StickerDetailViewModel.toggleFavorite(findViewById(R.id.layout_detail_favorite), net) }
        }

        // Both share entry points go through the permission request, and the share itself runs in
        // retryAction.
        findViewById<ConstraintLayout>(R.id.layout_detail_share).setOnClickListener { PermissionUtils.requestPermissions(this, retryAction) }

        findViewById<StickerDetailView>(R.id.stickerDetailView).shareActionListener = { PermissionUtils.requestPermissions(this, retryAction) }

        findViewById<TextView>(R.id.text_how).setOnClickListener { howToUseDialog.show() }

        // The fetch runs on the io scheduler and is observed on the main thread. PackFetchObserver
        // hands results to the view model, which emits them through packResult.
        if (packId != -1) {
            NetworkClient.retrofit.create(Api::class.java).getStickerPack(packId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PackFetchObserver(viewModel))
        } else {
            DebugLog.error(viewModel, "error: packId=$packId")
        }

        // FAILURE only hides the spinner, so the content layout stays hidden. Other states are
        // ignored.
        viewModel.packResult.observe(this) { result ->
            when (result.state) {
                NetState.FAILURE -> findViewById<LoadingView>(R.id.loading).visibility = View.GONE
                NetState.SUCCESS -> {
                    findViewById<LoadingView>(R.id.loading).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.layout_detail_content).visibility = View.VISIBLE
                    stickerPackNet = result.stickerPackNet
                    // Repeats the install check with the fetched identifier so packInstalled
                    // reflects the server copy.
                    viewModel.checkPackInstalled(result.stickerPackNet?.identifier ?: "")

                    // The !! calls require every SUCCESS result to carry a pack with non-null
                    // items. The grid and the detail view get the same list.
                    adapter.setData(result.stickerPackNet!!.items!!)
                    findViewById<StickerDetailView>(R.id.stickerDetailView).setData(result.stickerPackNet.items!!)
                    
                    // Outside sticker mode the first item becomes the preview. An empty pack
                    // leaves the preview unbound.
                    if (mode != stickerMode && result.stickerPackNet.items.isNotEmpty()) {
                        bindSticker(result.stickerPackNet.items[0])
                    }
                    findViewById<TextView>(R.id.text_sticker_pack_name).text = result.stickerPackNet.name
                    findViewById<TextView>(R.id.text_sticker_author).text = "Founded by ${result.stickerPackNet.author}"
                    // The pack is added from the images in Fresco's disk cache; the tray is loaded there with them.
                    Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(result.stickerPackNet.traySmall), null)
                }
                else -> {}
            }
        }

        // Copies the flag onto the pack and sets pendingAction to 1. For example, true then shows
        // the how-to row and hides the add button.
        viewModel.packInstalled.observe(this) { installed ->
            stickerPackNet?.isInstalled = installed
            pendingAction = 1
            updateAddButton(installed)
        }

        // Only Sticker-type selections are handled here, and result 1 counts as success.
        viewModel.packSelection.observe(this) { result ->
            if (result.mode == StickerPackType.Sticker) {
                if (result.result == 1) {
                    updateInstallState(currentSticker)
                    showSnackbarInActivity(getString(R.string.text_add_success))
                } else {
                    showSnackbarInActivity(getString(R.string.text_add_fail))
                }
            }
        }

        // A true value is handled as a successful removal: install state is refreshed, the sticker
        // id is posted for deletion and a success snackbar shows. False shows the failure
        // snackbar.
        viewModel.loading.observe(this) { isLoading ->
            if (isLoading) {
                updateInstallState(currentSticker)
                currentSticker?.let { net -> StickerEventBus.postDeleteKeys(arrayListOf(net.id)) }
                showSnackbarInActivity(getString(R.string.remove_success))
            } else {
                showSnackbarInActivity(getString(R.string.remove_fail))
            }
        }
    }

    /**
     * A null sticker counts as not installed. It copies that flag to the detail view's selected
     * sticker and refreshes the bottom add label.
     */
    private fun updateInstallState(stickerNet: StickerNet?) {
        val isInstalled = stickerNet?.isInstalled ?: false
        val detailView = findViewById<StickerDetailView>(R.id.stickerDetailView)
        // The detail view's selectedIndex -1 means no page is selected, and then only the bottom
        // bar is touched.
        if (detailView.selectedIndex != -1) {
            detailView.stickers[detailView.selectedIndex].isInstalled = isInstalled
            detailView.updateActionIcons(detailView.stickers[detailView.selectedIndex])
        }

        stickerNet?.let {
            // Installed shows add_text with the gray icon; not installed shows add_to_app with its
            // own icon. Nothing changes for null.
            if (it.isInstalled) {
                findViewById<TextView>(R.id.text_detail_add).text = getString(R.string.add_text)
                findViewById<AppCompatImageView>(R.id.image_detail_add).setImageRes(R.drawable.ic_add_gray)
            } else {
                findViewById<TextView>(R.id.text_detail_add).text = getString(R.string.add_to_app)
                findViewById<AppCompatImageView>(R.id.image_detail_add).setImageRes(R.drawable.ic_add_to_app)
            }
        }
    }

    /**
     * Makes the sticker current and syncs the preview image, favorite icons and add label to its
     * fields.
     */
    private fun bindSticker(stickerNet: StickerNet) {
        currentSticker = stickerNet
        findViewById<SimpleDraweeView>(R.id.image_sticker).setImageURI(stickerNet.urlLink)
        setFavoriteState(stickerNet.favor)
        updateInstallState(stickerNet)
    }

    /**
     * StickerManager decides between the success lambda and the error lambda from the request and
     * result codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StickerManager.onActivityResult(requestCode, resultCode, data, {
            selectPackDialog.loadPacks()
            // pendingAction 1 marks the whole pack installed, picks currentSticker from the
            // adapter at selectedIndex (null before any tap) and updates the add button. Otherwise
            // only currentSticker is flagged and redrawn.
            if (pendingAction == 1) {
                StickerDetailViewModel.markInstalled(stickerPackNet)
                currentSticker = if (selectedIndex >= 0) adapter.stickers[selectedIndex] else null
                updateAddButton(true)
            } else {
                currentSticker?.isInstalled = true
                updateInstallState(currentSticker)
            }
            selectPackDialog.loadPacks()
            showSnackbarInActivity(getString(R.string.text_add_success))
        }) { error ->
            showSnackbarRes(resultCode)
            DebugLog.error(this, "保存表情包错误: $error")
        }
    }

    private fun setFavoriteState(isFavorite: Boolean) {
        findViewById<StickerDetailView>(R.id.stickerDetailView).setFavorite(isFavorite)
        findViewById<AppCompatImageView>(R.id.image_detail_favorite).setImageRes(if (isFavorite) R.drawable.ic_fav_selected else R.drawable.ic_fav_unselect)
    }

    /**
     * A grant reruns retryAction, so the share the user asked for goes ahead; a denial shows the
     * share-failure snackbar.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handlePermissionResult(this, permissions, grantResults,
            { retryAction() },
            { showSnackbarInActivity(getString(R.string.share_fail)) }
        )
    }

    /**
     * Back first closes an open detail view and leaves the activity only when it is hidden.
     */
    override fun onBackPressed() {
        if (findViewById<StickerDetailView>(R.id.stickerDetailView).visible) {
            findViewById<StickerDetailView>(R.id.stickerDetailView).close()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * installed true with pendingAction 1 shows the how-to row and hides the add button; true with
     * 0 shows the add button. false always shows the add button in its enabled state, since
     * !installed is true there.
     */
    private fun updateAddButton(installed: Boolean) {
        if (installed) {
            if (pendingAction == 1) {
                findViewById<ConstraintLayout>(R.id.layout_how).visibility = View.VISIBLE
                findViewById<AddToWaButton>(R.id.layout_pack_add).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.layout_how).visibility = View.GONE
                findViewById<AddToWaButton>(R.id.layout_pack_add).visibility = View.VISIBLE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.layout_how).visibility = View.GONE
            findViewById<AddToWaButton>(R.id.layout_pack_add).visibility = View.VISIBLE
            findViewById<AddToWaButton>(R.id.layout_pack_add).setEnabledState(!installed)
        }
    }

    /**
     * Releases the pack dialog and removes the favorite listener so FavoriteManager stops calling
     * back into this activity.
     */
    override fun onDestroy() {
        selectPackDialog.release()
        FavoriteManager.removeListener(favoriteCallback)
        super.onDestroy()
    }

    /**
     * Updates the pack item whose id matches; an unknown id changes nothing. The icons are redrawn
     * only when the id is the current sticker's.
     */
    private fun updateFavorite(stickerId: Int, isFavorite: Boolean) {
        stickerPackNet?.items?.firstOrNull { it.id == stickerId }?.favor = isFavorite
        if (currentSticker?.id == stickerId) {
            currentSticker?.favor = isFavorite
            setFavoriteState(isFavorite)
        }
    }
}
