/*
 * Shows a paged three-column grid of favorite stickers and lets the user add a sticker to a pack,
 * remove it, or delete a batch of them. onCreateView gets the view model, observes its load,
 * refresh and batch states and requests the first page. onViewCreated then builds the dialogs,
 * sizes the grid cells, wires the adapter callbacks and an endless-scroll listener. The adapter
 * keeps its own stickers list, which is either replaced from the view model's stickerList or
 * appended to. Batch picks collect in selectedStickers; onConfirm sends them as one comma-joined
 * delete request, and the DELETE_SUCCESS observer clears them.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum
import com.quadetec.sticker.business.favorite.enums.DeleteEnum
import com.quadetec.sticker.business.favorite.enums.RefreshStateEnum
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.commonui.view.EmptyView
import com.quadetec.sticker.commonui.view.ErrorView
import com.quadetec.sticker.commonui.view.LoadingView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Fragment showing the favorite stickers.
 */
class FavoriteStickerFragment : Fragment(), View.OnClickListener, ActionCallback {
    lateinit var mContext: Context
    lateinit var stickerViewMode: FavoriteStickerViewModel
    lateinit var favoriteStickerAdapter: FavoriteStickerAdapter
    lateinit var selectPackDialog: SelectPackDialog
    lateinit var deleteDialog: DeleteConfirmDialog
    private lateinit var emptyView: EmptyView
    private lateinit var errorView: ErrorView
    private lateinit var loadingView: LoadingView
    lateinit var loadmore: ProgressBar
    lateinit var retryLayout: ConstraintLayout
    lateinit var retryText: TextView
    /**
     * Time of the last "no data" snackbar, in milliseconds; starting at 0 lets the first one show
     * at once.
     */
    private var lastToastTime: Long = 0
    // Minimum time in milliseconds between two "no data" messages
    private val toastInterval = 500
    /**
     * Set by the not-installed click just before an add starts, then posted on the EventBus by
     * onAddSuccess and onActivityResult; reading it before any such click throws.
     */
    lateinit var nowStickerNet: StickerNet
    /**
     * Acts only for the Sticker pack type: it posts the added sticker, clears the adapter's
     * selection and shows a success message. Any other type is ignored.
     */
    private val onAddSuccess: (StickerPackType, String) -> Unit = { type, newId ->
        if (type == StickerPackType.Sticker) {
            EventBus.getDefault().post(nowStickerNet)
            favoriteStickerAdapter.clearSelection()
            showColoredSnackbar(
                    requireView().findViewById(R.id.favorite_stickers),
                    getString(R.string.text_add_success),
                    resources.getColor(R.color.primary)
            )
        }
    }

    /**
     * Shows the failure message for every pack type; nothing else is undone or reset.
     */
    private val onAddFail: (StickerPackType, String) -> Unit = { type, newId ->
        showColoredSnackbar(
                requireView().findViewById(R.id.favorite_stickers),
                getString(R.string.text_add_fail),
                resources.getColor(R.color.primary)
        )

    }

    /**
     * Interface for listener when sticker added/removed from the selection list
     *
     */
    interface SelectionListener {
        fun onStickerAdded()
        fun onStickerRemoved()
    }

    /**
     * Stickers picked in batch mode; onConfirm sends them, and onDismiss or a successful batch
     * delete empties the list.
     */
    val selectedStickers = ArrayList<StickerNet>()
    /**
     * Optional listener told after each batch pick or un-pick; null means nobody is told.
     */
    var listener: SelectionListener? = null

    companion object {}

    /**
     * Create fragment view for the instance
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_favorite_sticker, container, false)

        // These observers read favoriteStickerAdapter, which is only set in onViewCreated;
        // LiveData delivers to viewLifecycleOwner only once it is started, which comes after
        // onViewCreated.
        stickerViewMode = ViewModelProviders.of(this).get(FavoriteStickerViewModel::class.java)
        stickerViewMode.loadState.observe(viewLifecycleOwner, Observer { listState ->
            DebugLog.error(this, "数据数据数据 $listState")
            // A null state is ignored and leaves all three state views as they are.
            if (listState == null) return@Observer
            when (listState) {
                ViewState.CONTENT -> showContentState()
                ViewState.ERROR -> showErrorState()
                ViewState.EMPTY -> showEmptyState()
                ViewState.LOADING -> showLoadingState()
                else -> {
                    //do nothing
                }

            }
        })
        stickerViewMode.refreshState.observe(viewLifecycleOwner, Observer { rse ->
            run {
                // ADDDATA treats stickerList's value as the next page only and appends it; with 30
                // items shown and 15 new ones, originSize 30 goes to notifyItemsAdded.
                if (rse == RefreshStateEnum.ADDDATA) {
                    val addList = stickerViewMode.stickerList.value!!
                    val originSize = favoriteStickerAdapter.stickers.size
                    favoriteStickerAdapter.stickers.addAll(addList)
                    favoriteStickerAdapter.notifyItemsAdded(originSize)
                    showContentState()
                } else if (rse == RefreshStateEnum.REFRESH) {
                    // REFRESH replaces the adapter's whole list instead of appending to it.
                    refreshStickerList()
                }
            }
        })
        // Leaving batch mode (NONE) or showing the selection (SHOW_SELECT) rebuilds the grid so
        // each item redraws in its new state.
        stickerViewMode.batchState.observe(viewLifecycleOwner, Observer { bse: BatchStateEnum? ->
            if (bse == BatchStateEnum.SHOW_SELECT || bse == BatchStateEnum.NONE) {
                refreshStickerList()
            }
        })

        // Starts the first page load; later pages come from onLoadMore in the scroll listener.
        stickerViewMode.loadFavoriteStickers()
        return root
    }

    /**
     * Sets up the select pack dialog, the delete dialog, the empty and error views,
     * and the sticker list with its adapter and callbacks.
     *
     * When user clicks on the not installed button in a sticker item, the sticker is added
     * through the select pack dialog.
     *
     * When user clicks on the installed button in a sticker item, the sticker is removed.
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host context must be an AppCompatActivity, or this cast throws.
        selectPackDialog = SelectPackDialog(mContext as AppCompatActivity, StickerScreen.Favorite)
        loadmore = view.findViewById(R.id.loadmore)
        retryLayout = view.findViewById(R.id.retry_layout)
        retryText = view.findViewById(R.id.retry)
        emptyView = requireView().findViewById(R.id.common_empty_view)
        emptyView.setOnClickListener(this)
        errorView = requireView().findViewById(R.id.common_error_view)
        errorView.setOnClickListener(this)
        loadingView = requireView().findViewById(R.id.common_loading_view)
        deleteDialog = DeleteConfirmDialog(mContext)
        // The delete dialog is built once; only its positive action changes per click.
        deleteDialog.setContent("Are you sure you want to delete it？", "yes", "cancel")
        deleteDialog.onNegativeClick = {
            deleteDialog.dismiss()
        }
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setEmptyHint(
            resources.getString(
                R.string.stickers_empty_hint
            )
        )
        // Three columns, matching the division by 3 used for itemSize below.
        val layoutManager = GridLayoutManager(mContext, 3)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.favorite_stickers)
        recyclerView.layoutManager = layoutManager

        favoriteStickerAdapter = FavoriteStickerAdapter(mContext)
        // Calculate the item size and assign it to the adapter
        val context = requireContext()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // A third of the screen width minus twice the eight-dp value, with integer division; at
        // 1080 px wide and a 24 px result that is 360 - 48 = 312.
        favoriteStickerAdapter.itemSize =
            (displayMetrics.widthPixels / 3) - (ScreenUtils.getEightDpPx(context) * 2)

        // Track batch selections on the adapter and notify the selection listener
        favoriteStickerAdapter.batchListener = object : FavoriteStickerAdapter.OnBatchSelectListener {
            override fun onBatchSelected(stickerNet: StickerNet) {
                selectedStickers.add(stickerNet)
                listener?.onStickerAdded()
            }

            // Matches by id, not by object identity, and removes only the first match; the break
            // ends the loop right after the removal, so the iterator is not advanced over a
            // changed list.
            override fun onBatchDeselected(stickerNet: StickerNet) {
                for (su in selectedStickers) {
                    if (su.id == stickerNet.id) {
                        selectedStickers.remove(su)
                        break
                    }
                }
                listener?.onStickerRemoved()
            }
        }

        favoriteStickerAdapter.favoriteClickListener = object : FavoriteStickerAdapter.OnFavoriteClickListener {
            // Asks for confirmation with a count of 1, then hands the item and retryLayout to the
            // view model.
            override fun onFavoriteClick(item: StickerNet) {
                deleteDialog.updateTitleCount(1)
                // Reassigned on every click so the positive button acts on the latest item.
                deleteDialog.onPositiveClick = {
                    stickerViewMode.addToWhatsapp(retryLayout, item)
                    deleteDialog.dismiss()
                }
                deleteDialog.show(1)
            }
        }

        // The observed value is compared with each sticker's id, so every entry with that id is
        // removed. Matches are gathered first and removed afterwards, so the list is not changed
        // while it is being looped over.
        stickerViewMode.deletedPosition.observe(viewLifecycleOwner, Observer { position ->
            run {
                val removedList = ArrayList<StickerNet>()
                for (su in favoriteStickerAdapter.stickers) {
                    if (su.id == position)
                        removedList.add(su)
                }
                favoriteStickerAdapter.stickers.removeAll(removedList)
                favoriteStickerAdapter.notifyDataSetChanged()
                favoriteStickerAdapter.selectedPosition = -1
            }
        })

        stickerViewMode.deleteState.observe(viewLifecycleOwner, Observer { des ->
            run {
                // On a batch delete, the stickers leave both the adapter's list and the view
                // model's list, so a later refresh from stickerList does not bring them back. Both
                // removals run before the clear, because they use selectedStickers as their match
                // set.
                if (des == DeleteEnum.DELETE_SUCCESS) {
                    favoriteStickerAdapter.stickers.removeAll(selectedStickers)
                    favoriteStickerAdapter.notifyDataSetChanged()
                    // Assumes stickerList holds an ArrayList; any other list type makes this cast
                    // throw.
                    val list = stickerViewMode.stickerList.value as ArrayList<StickerNet>
                    list.removeAll(selectedStickers)
                    EventBus.getDefault().post(selectedStickers)
                    selectedStickers.clear()
                } else if (des == DeleteEnum.DELETE_ITEM_SUCCESS) {
                    //When a single item is deleted, do nothing
                }
            }
        })

        // Records the sticker in nowStickerNet for the success handlers, then wraps it in a
        // one-item list for addStickerNets.
        favoriteStickerAdapter.notInstalledClickCallback = { stickerNet ->
            run {
                this@FavoriteStickerFragment.runIfInstalled {
                    nowStickerNet = stickerNet
                    val stickerList: MutableList<StickerNet> = ArrayList()
                    stickerList.add(stickerNet)
                    StickerManager.addStickerNets(
                            (mContext as AppCompatActivity),
                            selectPackDialog,
                            stickerList,
                            onAddSuccess,
                            onAddFail
                    )
                }
            }
        }
        favoriteStickerAdapter.installedClickCallback = { sticker ->
            run {
                this@FavoriteStickerFragment.runIfInstalled {
                    // The first lambda runs on success: it clears the selection, posts the sticker
                    // and confirms. The trailing lambda only reports the failure.
                    StickerManager.removeSticker(sticker, {
                        favoriteStickerAdapter.clearSelection()
                        EventBus.getDefault().post(sticker)
                        showColoredSnackbar(
                                requireView().findViewById(R.id.favorite_stickers),
                                getString(R.string.remove_from_whatsApp),
                                resources.getColor(R.color.primary)
                        )
                    }) {
                        showColoredSnackbar(
                                requireView().findViewById(R.id.favorite_stickers),
                                getString(R.string.remove_failed),
                                resources.getColor(R.color.primary)
                        )
                    }
                }
            }
        }

        recyclerView.adapter = favoriteStickerAdapter
        recyclerView.addOnScrollListener(object : EndlessScrollListener() {
            override fun onRefresh() {
                // Acts only while the retry row is showing: the true flag hides it, and setting
                // errorState to NORMAL hides the loading footer.
                if (retryLayout.visibility == View.VISIBLE) {
                    setRetryVisible(true)
                    stickerViewMode.errorState.value = LoadState.NORMAL
                }
            }

            override fun onLoadMore() {
                // Requests the next page and shows the footer spinner through errorState.
                if (stickerViewMode.hasNextPage) {
                    stickerViewMode.loadFavoriteStickers()
                    stickerViewMode.errorState.value = LoadState.LOADING
                } else {
                    // Throttles the "no data" message: a second call 300 ms after the last one
                    // returns early, while one 600 ms later shows it again.
                    if (System.currentTimeMillis() - lastToastTime < toastInterval) return
                    lastToastTime = System.currentTimeMillis()
                    showColoredSnackbar(
                        requireView().findViewById(R.id.favorite_stickers),
                        getString(R.string.no_data),
                        resources.getColor(R.color.primary)
                    )
                }
            }
        })
        // errorState drives the footer: LOADING shows the spinner, NORMAL hides it, and
        // LOADING_ERROR shows the retry row.
        stickerViewMode.errorState.observe(viewLifecycleOwner, Observer { state ->
            if (state == LoadState.LOADING) {
                loadmore.visibility = View.VISIBLE
            } else if (state == LoadState.NORMAL) {
                loadmore.visibility = View.GONE
            } else if (state == LoadState.LOADING_ERROR) {
                setRetryVisible(false);
            }
        })

    }

    /**
     * Keeps the context for later use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored here so onViewCreated can build the dialogs and the adapter; attach comes before
        // the view is created.
        mContext = context
    }

    /**
     * Get the sticker result .
     *@param requestCode
     *@param resultCode
     *@param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the result of the add flow started from the not-installed click. Success does
        // what onAddSuccess does, but without checking the pack type.
        StickerManager.onActivityResult(requestCode, resultCode, data,
                {
                    EventBus.getDefault().post(nowStickerNet)
                    showColoredSnackbar(
                            requireView().findViewById(R.id.favorite_stickers),
                            getString(R.string.text_add_success),
                            resources.getColor(R.color.primary)
                    )
                    favoriteStickerAdapter.clearSelection()
                },
                { _ ->
                    showColoredSnackbar(
                            requireView().findViewById(R.id.favorite_stickers),
                            getString(R.string.text_add_fail),
                            resources.getColor(R.color.primary)
                    )
                }
        )
    }

    /**
     * Releases the select pack dialog.
     */
    override fun onDestroy() {
        // Releases the dialog before the fragment itself is torn down.
        selectPackDialog.release()
        super.onDestroy()

    }

    /**
     * Clears the selected stickers and the batch selection state.
     */
    override fun onDismiss() {
        // Drops the local picks and lets the view model reset the batch state on the adapter.
        selectedStickers.clear()
        stickerViewMode.clearBatchSelection(favoriteStickerAdapter)
    }

    /**
     * Shows the empty view and hides the error and loading views.
     */
    private fun applyEmptyView() {
        emptyView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    private fun showEmptyState() {
        applyEmptyView()
    }

    /**
     * Shows the empty view when there are no stickers, otherwise hides the empty, error and loading views.
     */
    private fun showContentState() {
        // A content state with zero stickers falls back to the empty view, so an empty page never
        // shows a blank grid.
        if (favoriteStickerAdapter.stickers.size == 0) {
            applyEmptyView()
        } else {
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            loadingView.visibility = View.GONE
        }
    }
    /**
     *Show the error view when any error is occurred.
     */
    private fun showErrorState() {
        emptyView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
    }
    /**
     * Shows the loading view.
     */
    private fun showLoadingState() {
        emptyView.visibility = View.GONE
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    private fun refreshStickerList() {
        // Throws if stickerList has never been set. The adapter's list is cleared and refilled
        // rather than replaced, so the adapter keeps the same list instance.
        val copyList = stickerViewMode.stickerList.value!!
        favoriteStickerAdapter.stickers.clear()
        favoriteStickerAdapter.stickers.addAll(copyList)
        favoriteStickerAdapter.notifyDataSetChanged()
    }

    /**
     * Reloads the favorite stickers when the empty or error view is clicked.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Tapping either the empty or the error view retries by loading again.
            R.id.common_empty_view, R.id.common_error_view -> stickerViewMode.loadFavoriteStickers()
        }
    }

    /**
     * @param requestCode
     *@param permissions
     * @param grantResults
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (!this::favoriteStickerAdapter.isInitialized) {
                throw UninitializedPropertyAccessException("favoriteStickerAdapter")
            }
        }
    }

    /**
     * The flag is inverted: true hides the retry row, while false shows it and hides the loading
     * footer. The same flag is posted in a RetryEvent.
     */
    private fun setRetryVisible(visible: Boolean) {
        if (visible) {
            retryLayout.visibility = View.GONE;
        } else {
            retryLayout.visibility = View.VISIBLE;
            loadmore.visibility = View.GONE;
        }
        val event = RetryEvent()
        event.post(visible)
    }

    override fun onCancel() {
        // Marks every loaded sticker as unselected, then sets the list again so stickerList
        // observers fire. SHOW_SELECT then makes the batchState observer rebuild the grid.
        val list = stickerViewMode.stickerList.value as ArrayList<StickerNet>
        for (i in list) {
            i.batchItemState = BatchItemEnum.UNSELECT
            i.select = false
        }
        stickerViewMode.stickerList.setValue(list);
        stickerViewMode.batchState.value = BatchStateEnum.SHOW_SELECT
    }

    override fun onConfirm() {
        // With no picks, nothing is sent.
        if (selectedStickers.size > 0) {
            // Ids are joined with commas and no trailing comma; picks with ids 12, 15 and 20 give
            // "12,15,20".
            var batchDeleteIds = ""
            for (stickerNet in selectedStickers){
                if (batchDeleteIds.isNotEmpty()) {
                    batchDeleteIds += ","
                }
                batchDeleteIds += stickerNet.id
            }
            // The request runs on the io scheduler, and its result arrives on the main thread,
            // where DeleteStickerObserver hands it to the view model.
            NetworkClient.retrofit.create(Api::class.java).
            deleteMultiFavorite(batchDeleteIds, 3).
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(FavoriteStickerViewModel.DeleteStickerObserver(stickerViewMode))
        }
    }
}
