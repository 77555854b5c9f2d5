/*
 * Shows the user's favorite statuses in a two-column staggered grid with paging, empty, error and
 * loading overlays, and batch deletion. A fragment-scoped view model supplies LiveData streams
 * (status list, load, error, batch and delete states), and the observers registered in
 * onCreateView map each value onto the adapter or onto overlay visibility. Item selection flows
 * from the adapter's callbacks into selectedList and on to the outer listener. onConfirm turns
 * selectedList into one delete request, and a DELETE_SUCCESS value prunes those items from both
 * the adapter and the view model lists.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quadetec.sticker.R
import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum
import com.quadetec.sticker.business.favorite.enums.DeleteEnum
import com.quadetec.sticker.commonui.view.EmptyView
import com.quadetec.sticker.commonui.view.ErrorView
import com.quadetec.sticker.commonui.view.LoadingView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Also acts as the click listener for the empty and error overlays and as the ActionCallback for
 * the batch-action UI (dismiss, cancel, confirm).
 */
class FavoriteStatusFragment : Fragment(), View.OnClickListener, ActionCallback {
    companion object {}

    /**
     * Told after each selection change so the host can update its batch controls; null means
     * nobody is notified.
     */
    var listener: StatusSelectionListener? = null
    /**
     * Shared by the adapter selection callbacks, onConfirm and the delete observer; it holds the
     * statuses chosen for the next batch delete.
     */
    val selectedList = ArrayList<SelectableStatus>()

    interface StatusSelectionListener {
        fun onItemSelected()
        fun onItemDeselected()
    }

    override fun onDismiss() {
        selectedList.clear()
        favoriteStatusViewModel.clearBatchSelection(statusAdapter)
    }

    /**
     * Resets every item to UNSELECT, then assigns the same list object back so the statusList
     * observer copies it into the adapter again. Nothing happens if the list has not been loaded
     * yet.
     */
    override fun onCancel() {
        favoriteStatusViewModel.statusList.value?.let { list ->
            list.forEach {
                it.batchItemState = BatchItemEnum.UNSELECT
            }
            favoriteStatusViewModel.statusList.value = list
            favoriteStatusViewModel.batchState.value = BatchStateEnum.SHOW_SELECT
        }
    }

    override fun onConfirm() {
        if (selectedList.size > 0) {
            // Build the comma separated id list for the batch delete request
            var idString = ""
            // Joins ids with commas and no trailing separator, e.g. ids 3, 7, 9 give "3,7,9"; the
            // comma is added only once the string already holds an id.
            selectedList.forEach { status ->
                if (idString.isNotEmpty()) {
                    idString += ","
                }
                idString += status.id
            }
            // The request runs on the IO scheduler and its result is delivered on the main thread.
            // An empty selection sends no request.
            NetworkClient.retrofit.create(Api::class.java)
                .deleteMultiFavorite(idString, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FavoriteStatusViewModel.DeleteStatusObserver(favoriteStatusViewModel))
        }
    }

    lateinit var loadmore: ProgressBar
    lateinit var retryLayout: ConstraintLayout
    lateinit var retryText: TextView
    lateinit var statusAdapter: StatusAdapter
    lateinit var favoriteStatusViewModel: FavoriteStatusViewModel
    /**
     * Time of the last "No Data" snackbar, in milliseconds; together with minToastInterval it
     * throttles repeated end-of-list scrolls.
     */
    private var lastToastTime = 0L
    private val minToastInterval = 500

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_favorite_status, container, false)

        // Scoped to this fragment, so the view model outlives view recreation, but the first page
        // is requested again on every onCreateView.
        favoriteStatusViewModel = ViewModelProviders.of(this).get(FavoriteStatusViewModel::class.java)
        favoriteStatusViewModel.loadStatusPage()
        // These observers use lateinit views and the adapter set in onViewCreated; LiveData with
        // viewLifecycleOwner only delivers once the view is started, which is after onViewCreated.
        favoriteStatusViewModel.errorState.observe(viewLifecycleOwner, object : Observer<LoadState> {
            override fun onChanged(onChanged: LoadState?) {
                when (onChanged) {
                    LoadState.LOADING -> {
                        loadmore.visibility = View.VISIBLE
                    }
                    LoadState.NORMAL -> {
                        loadmore.visibility = View.GONE
                    }
                    // Shows the retry layout and hides the load-more spinner
                    // (setRetryVisible(false) means "show retry").
                    LoadState.LOADING_ERROR -> {
                        setRetryVisible(false)
                    }
                }
            }
        })
        // Only NONE is handled: it clears every item's batch marker and redraws. Other batch
        // states are ignored here.
        favoriteStatusViewModel.batchState!!.observe(viewLifecycleOwner, object : Observer<BatchStateEnum?> {
            override fun onChanged(onChanged: BatchStateEnum?) {
                when (onChanged) {
                    BatchStateEnum.NONE -> {
                        statusAdapter.statusList.forEach { it.batchItemState = BatchItemEnum.NONE }
                        statusAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        // Replaces the adapter contents with a copy of the new list; a null value throws because
        // of the !! assertion.
        favoriteStatusViewModel.statusList.observe(viewLifecycleOwner, object : Observer<ArrayList<SelectableStatus>> {
            override fun onChanged(onChanged: ArrayList<SelectableStatus>?) {
                statusAdapter.statusList.clear()
                statusAdapter.statusList.addAll(onChanged!!)
                statusAdapter.notifyDataSetChanged()
            }
        })
        // Each view state leaves at most one of the empty, error and loading overlays visible.
        favoriteStatusViewModel.loadState.observe(viewLifecycleOwner, object : Observer<ViewState> {
            override fun onChanged(onChanged: ViewState?) {
                when (onChanged) {
                    ViewState.CONTENT -> {
                        showContent()
                    }
                    ViewState.EMPTY -> {
                        showEmpty()
                    }
                    ViewState.ERROR -> {
                        showError()
                    }
                    ViewState.LOADING -> {
                        showLoading()
                    }
                }
            }
        })
        favoriteStatusViewModel.deleteState.observe(viewLifecycleOwner, object : Observer<DeleteEnum?> {
            override fun onChanged(onChanged: DeleteEnum?) {
                when (onChanged) {
                    DeleteEnum.DELETE_SUCCESS -> {
                        // Removal matches by equals, so only the same SelectableStatus entries
                        // found in selectedList leave the adapter and the view model list.
                        statusAdapter.statusList.removeAll(selectedList)
                        statusAdapter.notifyDataSetChanged()
                        (favoriteStatusViewModel.statusList.value as ArrayList<SelectableStatus>).removeAll(selectedList)
                        // Cleared last so both removals above still see the deleted items, and the
                        // next batch starts empty.
                        selectedList.clear()
                    }
                }
            }
        })
        return root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadmore = view.findViewById(R.id.loadmore)
        retryLayout = view.findViewById(R.id.retry_layout)
        retryText = view.findViewById(R.id.retry)
        // Tapping either the empty or the error overlay reloads a page through onClick.
        val clickListener = this;
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setOnClickListener(clickListener)
        requireView().findViewById<ErrorView>(R.id.common_error_view).setOnClickListener(clickListener)
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setEmptyHint(resources.getString(R.string.no_data_here))

        // Two vertical columns with uneven item heights.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.invalidateSpanAssignments()
        requireView().findViewById<RecyclerView>(R.id.favorite_status_recyclerview)?.layoutManager = layoutManager
        statusAdapter = StatusAdapter()
        // Prepared before the selection listener is assigned and the adapter is attached.
        statusAdapter.setup()
        statusAdapter.selectionListener = object : StatusAdapter.SelectionListener {
            override fun onItemSelected(status: SelectableStatus) {
                selectedList.add(status)
                listener?.onItemSelected()
            }

            override fun onItemDeselected(status: SelectableStatus) {
                // Matches by id, not by identity, and removes only the first match; the break ends
                // the loop right after the removal, so iteration never continues over the modified
                // list.
                for (item in selectedList) {
                    if (item.id == status.id) {
                        selectedList.remove(item)
                        break
                    }
                }
                listener?.onItemDeselected()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.favorite_status_recyclerview)?.adapter = statusAdapter
        requireView().findViewById<RecyclerView>(R.id.favorite_status_recyclerview).addOnScrollListener(object :
            EndlessScrollListener() {
            // Requests the next page only while the view model reports one; otherwise it hides the
            // spinner and shows a hint.
            override fun onLoadMore() {
                if (favoriteStatusViewModel.hasNextPage) {
                    favoriteStatusViewModel.loadStatusPage()
                    favoriteStatusViewModel.errorState.value = LoadState.LOADING
                } else {
                    favoriteStatusViewModel.errorState.value = LoadState.NORMAL
                    // Show the "No Data" hint at most once per interval
                    if (System.currentTimeMillis() - lastToastTime < minToastInterval) {
                        return
                    }
                    lastToastTime = System.currentTimeMillis()
                    showSnackbar(
                        requireView().findViewById<RecyclerView>(R.id.favorite_status_recyclerview),
                        "No Data"
                    )
                }
            }

            override fun onRefresh() {
                // Only acts while the retry layout is showing: it hides the layout and returns the
                // error state to NORMAL.
                if (retryLayout.visibility == View.VISIBLE) {
                    setRetryVisible(true)
                    favoriteStatusViewModel.errorState.value = LoadState.NORMAL
                }
            }
        })
    }
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.common_empty_view ->{
                favoriteStatusViewModel.loadStatusPage()
            }
            R.id.common_error_view ->{
                favoriteStatusViewModel.loadStatusPage()
            }
        }
    }
    /**
     * true hides the retry layout; false shows it and hides the spinner. The flag is also posted
     * as a RetryEvent on the default EventBus for other subscribers.
     */
    private fun setRetryVisible(visible: Boolean) {
        if (visible) {
            retryLayout.visibility = View.GONE
        } else {
            retryLayout.visibility = View.VISIBLE
            loadmore.visibility = View.GONE
        }
        RetryEvent().apply {
            retry = visible
        }.also { event: RetryEvent ->
            EventBus.getDefault().post(event)
        }
    }

    private fun showContent() {
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setVisibility(View.GONE)
        requireView().findViewById<ErrorView>(R.id.common_error_view).setVisibility(View.GONE)
        requireView().findViewById<LoadingView>(R.id.common_loading_view).setVisibility(View.GONE)
    }

    private fun showEmpty() {
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setVisibility(View.VISIBLE)
        requireView().findViewById<ErrorView>(R.id.common_error_view).setVisibility(View.GONE)
        requireView().findViewById<LoadingView>(R.id.common_loading_view).setVisibility(View.GONE)
    }

    private fun showError() {
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setVisibility(View.GONE)
        requireView().findViewById<ErrorView>(R.id.common_error_view).setVisibility(View.VISIBLE)
        requireView().findViewById<LoadingView>(R.id.common_loading_view).setVisibility(View.GONE)
    }

    private fun showLoading() {
        requireView().findViewById<EmptyView>(R.id.common_empty_view).setVisibility(View.GONE)
        requireView().findViewById<ErrorView>(R.id.common_error_view).setVisibility(View.GONE)
        requireView().findViewById<LoadingView>(R.id.common_loading_view).setVisibility(View.VISIBLE)
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
