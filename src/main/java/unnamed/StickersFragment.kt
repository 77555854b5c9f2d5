/*
 * Shows a three-column grid feed of stickers, with sticker packs and a latest list, and lets the
 * user favorite, add or remove stickers and open packs. A MainStickerViewModel, fetched in
 * onCreateView, feeds the grid adapter through LiveData observers, and a separate viewState swaps
 * between the grid and an ErrorRetryView. Adapter click callbacks hand work to StickerManager, and
 * add results return through the adapter callbacks or onActivityResult. EventBus and two Rx
 * subscriptions push sticker changes back into the adapter. All of these are set up in
 * onCreateView and torn down in onDestroyView.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.R
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.business.sticker.bean.NetState
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import com.quadetec.sticker.commonui.view.ErrorRetryView
import com.quadetec.sticker.home.activity.HomeActivity
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StickersFragment : Fragment(), PermissionUtil.PermissionCallback {

    private val stickersAdapter = StickerFeedAdapter()
    private lateinit var stickersViewModel: MainStickerViewModel
    private var viewModelDisposable: Disposable? = null
    private var pickDisposable: Disposable? = null
    private lateinit var selectPackDialog: SelectPackDialog
    private lateinit var rootView: View
    private var loadingBar: ProgressBar? = null
    /**
     * Time of the last "no data" snackbar from load-more, used for the 500 ms throttle.
     */
    private var lastToastTime = 0L
    /**
     * Holds the sticker whose add flow continues in another screen, so onActivityResult knows
     * which sticker to mark installed. It is cleared when an add fails.
     */
    private var selectedSticker: StickerNet? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is lateinit and first set here, so the show* helpers and listeners must not run
        // before onCreateView.
        rootView = inflater.inflate(R.layout.layout_home_stickers, container, false)
        loadingBar = rootView.findViewById<ProgressBar>(R.id.loadingBar)

        // The dialog is built each time the view is created, but it is only released in onDestroy.
        selectPackDialog = SelectPackDialog(activity!!, StickerScreen.StickersFeed)
        val layoutManager = GridLayoutManager(context, 3) // set column to 3
        // The adapter supplies its own span lookup, so some rows can span more than one of the
        // three columns.
        layoutManager.spanSizeLookup = stickersAdapter.spanSizeLookup
        rootView.findViewById<RecyclerView>(R.id.home_stickers).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.home_stickers).adapter = stickersAdapter
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setRetryTextBackgroundRes(R.drawable.ys_blue_background_round)
        (activity as? HomeActivity)?.let {
            val scrollListener = it.createScrollListener()
            rootView.findViewById<RecyclerView>(R.id.home_stickers).addOnScrollListener(scrollListener)
        }

        stickersViewModel = ViewModelProviders.of(this).get(MainStickerViewModel::class.java)
        stickersViewModel.stickers.observe(viewLifecycleOwner, Observer {
            stickersAdapter.addList(it)
            stickersAdapter.notifyDataSetChanged()
            // Each delivered page sets loadState back to NORMAL, which hides the loading bar once
            // data arrives.
            stickersViewModel.loadState.value = LoadState.NORMAL
        })
        stickersViewModel.loadState.observe(viewLifecycleOwner, Observer {
            // A null state is ignored. States other than the three below do nothing.
            it ?: return@Observer
            when (it) {
                LoadState.LOADING -> {
                    loadingBar?.visibility = View.VISIBLE
                }
                LoadState.NORMAL -> {
                    loadingBar?.visibility = View.GONE
                }
                LoadState.LOADING_ERROR -> {
                    // A load error posts a RetryEvent with retry=false instead of changing the
                    // views here.
                    postStickerRefresh(false)
                }
                else -> {}
            }
        })
        stickersViewModel.packs.observe(viewLifecycleOwner, Observer {
            // An empty pack list leaves the adapter untouched, so earlier packs and the trending
            // flag stay as they were.
            if (it.isNotEmpty()) {
                stickersAdapter.packList.clear()
                stickersAdapter.packList.addAll(it)
                // Adapter positions 1 and 0 are redrawn. showTrending is set before row 0 is
                // notified, so that row binds with the new flag.
                stickersAdapter.notifyItemChanged(1)
                stickersAdapter.showTrending = true
                stickersAdapter.notifyItemChanged(0)
            }
        })
        stickersViewModel.viewState.observe(viewLifecycleOwner, Observer {
            // Any value other than LOADING, EMPTY or ERROR, null included, falls to showContent.
            when {
                it == ViewState.LOADING -> {
                    showLoading()
                }
                it == ViewState.EMPTY -> {
                    showEmpty()
                }
                it == ViewState.ERROR -> {
                    showError()
                }
                else-> {
                    showContent()
                }
            }
        })
        stickersViewModel.favoriteAdded.observe(viewLifecycleOwner, Observer {
            // Only the first sticker with the matching id is updated in each list. An id found in
            // neither list still triggers a full redraw.
            val foundInList = stickersAdapter.stickerList.firstOrNull { stickerNet -> stickerNet.id == it }
            foundInList?.let { stickerNet ->
                stickerNet.favor =  true
                stickerNet.select = false
                // Only stickerList resets the adapter's selected position. latestList matches just
                // lose their select flag.
                stickersAdapter.selectedPosition = -1
            }
            val foundInLatest = stickersAdapter.latestList.firstOrNull { stickerNet -> stickerNet.id == it }
            foundInLatest?.let { stickerNet ->
                stickerNet.favor =  true
                stickerNet.select = false
            }
            stickersAdapter.notifyDataSetChanged()
        })
        stickersViewModel.favoriteRemoved.observe(viewLifecycleOwner, Observer {
            // Mirrors the favoriteAdded observer, but sets favor to false.
            val foundInList = stickersAdapter.stickerList.firstOrNull { stickerNet -> stickerNet.id == it }
            foundInList?.let { stickerNet ->
                stickerNet.favor =  false
                stickerNet.select = false
                stickersAdapter.selectedPosition = -1
            }
            val foundInLatest = stickersAdapter.latestList.firstOrNull { stickerNet -> stickerNet.id == it }
            foundInLatest?.let { stickerNet ->
                stickerNet.favor =  false
                stickerNet.select = false
            }
            stickersAdapter.notifyDataSetChanged()
        })
        stickersViewModel.stickerListResult.observe(viewLifecycleOwner, Observer {
            if (it.state == NetState.SUCCESS) {
                // On success the latest list is replaced whole, not appended. This assumes data is
                // a non-null StickerListResult; anything else throws here. A failure is only
                // logged.
                val result = it.data!! as StickerListResult
                stickersAdapter.latestList.clear()
                stickersAdapter.latestList.addAll(result.list)
                stickersAdapter.notifyDataSetChanged()
            } else {
                DebugLog.error(this, "收到了 出错了" + it.failValue)
            }
        })
        // Load-more on the main tab fetches the next page through loadStickerList(). On other tabs it only shows a
        // "no data" snackbar, at most once per 500 ms. For example, calls at 0, 300 and 600 ms
        // show it at 0 and 600.
        rootView.findViewById<RecyclerView>(R.id.home_stickers).addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                if (stickersViewModel.isMainTab) {
                    UiEventReporter.reportPushToReadMore(TabType.MAIN_STICKER)
                    stickersViewModel.loadStickerList()
                } else {
                    if (System.currentTimeMillis() - lastToastTime < 500) {
                        // 防抖
                        return
                    }
                    lastToastTime = System.currentTimeMillis()
                    this@StickersFragment.showSnackbarInFragment(resources.getString(R.string.no_data))
                }
            }

            // Scrolling back up (onRefresh) does nothing unless the error view is showing. Then it posts an
            // auto-refresh RetryEvent and sets loadState to NORMAL, which hides the loading bar.
            override fun onRefresh() {
                if (rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).visibility == View.VISIBLE) {
                    // 错误之后，重新请求
                    postStickerRefresh(true)
                    stickersViewModel.loadState.value = LoadState.NORMAL
                }
            }
        })
        // Favorite toggling is handed to the view model with the grid view.
        stickersAdapter.onFavoriteClick = { stickerNet ->
            MainStickerViewModel.toggleFavorite(rootView.findViewById<RecyclerView>(R.id.home_stickers), stickerNet)
        }
        stickersAdapter.packClickListener = object : PackListAdapter.PackClickCallback {
            override fun onPackClick(stickerPackNet: StickerPackNet) {
                activity?.run {
                    // The click is reported before the pack detail screen opens. Nothing happens
                    // if the fragment has no activity.
                    UiEventReporter.reportCardClick(PageType.HOME, TabType.MAIN_STICKER, ContentType.STICKER_GROUP, stickerPackNet.id)
                    StickerManager.openStickerPackDetail(this, stickerPackNet)
                }
            }
        }
        stickersAdapter.onDownloadClick = { stickerNet ->
            this.runIfInstalled {
                // A single sticker is wrapped in a list because addStickerNets takes a list.
                val list = ArrayList<StickerNet>()
                list.add(stickerNet)
                StickerManager.addStickerNets(
                    activity!!, selectPackDialog, list,
                    { mode, _ ->
                        if (mode == StickerPackType.Sticker) {
                            selectPackDialog.loadPacks()
                            StickerFeedAdapter.applyInstallState(stickersAdapter, stickerNet)
                            showRateSnackbar()
                        } else {
                            selectedSticker = stickerNet
                        }
                    },
                    { _, _ ->
                        selectedSticker = null
                        StickerFeedAdapter.clearSelection(stickersAdapter)
                        this.showSnackbarInFragment(getString(R.string.text_add_fail))
                    })
            }
        }

        // Despite the callback name, this removes the sticker via StickerManager.removeSticker. On
        // success the item's install state is reapplied; on failure the adapter selection is
        // cleared.
        stickersAdapter.onOpenClick = { stickerNet ->
            this.runIfInstalled {
                StickerManager.removeSticker(stickerNet, {
                    StickerFeedAdapter.applyInstallState(stickersAdapter, stickerNet)
                    this.showSnackbarInFragment(getString(R.string.remove_from_whatsApp))
                }, {
                    StickerFeedAdapter.clearSelection(stickersAdapter)
                    this.showSnackbarInFragment(getString(R.string.remove_failed))
                })
            }
        }

        stickersAdapter.permissionHandler = object : PermissionRequester {
            // The permissions passed in are ignored. Read and write storage are always requested
            // with RequestCodes.third, and the answer comes back through
            // onRequestPermissionsResult into onPermissionsGranted.
            override fun onResult(vararg perms: String) {
                PermissionUtil.requestPermissions(
                    this@StickersFragment,
                    getString(R.string.rational_storage_write),
                    RequestCodes.third,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

        // Tapping retry in the error view simply reloads the sticker list.
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).onRetryClickListener = {
            stickersViewModel.loadStickerList()
        }
        // Both subscriptions are disposed in onDestroyView.
        viewModelDisposable = MainStickerViewModel.observeRefresh(stickersAdapter)
        // Sticker updates from StickerEventBus reapply that sticker's install state in the
        // adapter.
        pickDisposable = StickerEventBus.subscribeStickerNet {
            StickerFeedAdapter.applyInstallState(stickersAdapter, it)
        }
        // Registration is needed for the @Subscribe methods below to receive events. It is undone
        // in onDestroyView.
        EventBus.getDefault().register(this)

        // All three loads start again each time the view is created.
        stickersViewModel.loadStickerList()
        stickersViewModel.loadStickerPacks()
        stickersViewModel.loadLatestStickers()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The dialog's pack list is refreshed on every resume, so packs changed elsewhere show up.
        selectPackDialog.loadPacks()
    }

    override fun onDestroy() {
        // The dialog is released before the superclass tears the fragment down.
        selectPackDialog.release()
        super.onDestroy()
    }

    companion object {
        /**
         * The helper is static on the JVM so Java code can call it too. It is called with false on
         * a load error and with true from the scroll-up retry.
         */
        @JvmStatic
        fun postStickerRefresh(isAutoRefresh: Boolean) {
            val event = RetryEvent()
            event.retry = isAutoRefresh
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Delivered on the main thread for any StickerNet posted on the default EventBus, only while
     * registered, between onCreateView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StickerNet) {
        // The single sticker is wrapped in a list because refreshAfterDelete takes a list.
        val final = ArrayList<StickerNet>()
        final.add(event)
        stickersAdapter.refreshAfterDelete(final)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisFavorite(deleteList: List<StickerNet>) {
        stickersAdapter.refreshAfterDelete(deleteList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success the packs reload, and the sticker stored in selectedSticker, if any, is
        // marked installed and redrawn. When selectedSticker is null, only the pack reload and the
        // rate snackbar happen. On failure the selection is cleared and a snackbar chosen by
        // resultCode is shown.
        StickerManager.onActivityResult(requestCode, resultCode, data, {
            selectPackDialog.loadPacks()
            DebugLog.error(this, "add pack currentStickerNet:" + selectedSticker)
            selectedSticker?.isInstalled = true
            selectedSticker?.let { StickerFeedAdapter.applyInstallState(stickersAdapter, it) }
            showRateSnackbar()
        }, {
            StickerFeedAdapter.clearSelection(stickersAdapter)
            activity?.showSnackbarRes(resultCode)
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go to PermissionUtil, which calls back into onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Runs in the adapter's scope, so recyclerView, pendingInstallSticker and showShareMenu
        // are adapter members.
        stickersAdapter.run {
            if (requestCode == RequestCodes.third) {
                if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val rv = recyclerView
                    // The share menu opens only when the adapter still holds a pending sticker and
                    // its RecyclerView is attached. Otherwise the grant has no visible effect.
                    pendingInstallSticker?.let {
                        if (requestCode == RequestCodes.third && rv != null) {
                            showShareMenu(rv.context, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * A denial does nothing, and any pending sticker stays in the adapter.
     */
    override fun onPermissionsDenied(perms: MutableList<String>) {
    }

    private fun showLoading() {
        // Loading, empty and error each hide the grid and show the ErrorRetryView in a different
        // state. A visible error view is what lets scroll-up post the retry event.
        rootView.findViewById<RecyclerView>(R.id.home_stickers).visibility = View.GONE
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).visibility = View.VISIBLE
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setState(ErrorRetryView.ViewState.Progress)
    }

    private fun showEmpty() {
        rootView.findViewById<RecyclerView>(R.id.home_stickers).visibility = View.GONE
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).visibility = View.VISIBLE
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setState(ErrorRetryView.ViewState.Empty)
    }

    private fun showError() {
        rootView.findViewById<RecyclerView>(R.id.home_stickers).visibility = View.GONE
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).visibility = View.VISIBLE
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setState(ErrorRetryView.ViewState.Error)
    }

    private fun showContent() {
        // Reverses the other three helpers: the ErrorRetryView is hidden and the grid shown.
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).visibility = View.GONE
        rootView.findViewById<RecyclerView>(R.id.home_stickers).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Subscriptions are dropped and EventBus is unregistered before super, so no callback
        // touches the adapter or views after the view is gone.
        viewModelDisposable?.dispose()
        pickDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
