/*
 * Shows a two-column staggered feed of statuses with a horizontal row of tag filters as the list
 * header. A StatusViewModel owns the data and pushes it through LiveData. The fragment appends,
 * prepends or replaces adapter items from those streams, and switches between the list and an
 * ErrorRetryView from two state streams. selectedId, which is -1 when no tag is chosen, decides
 * whether swipe refresh and scroll-to-end fetch the latest feed or the chosen category. Storage
 * permission is requested for the adapter, and the grant is handed back to it.
 */
package unnamed

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadetec.sticker.commonui.view.ErrorRetryView
import com.quadetec.sticker.home.activity.HomeActivity
import org.greenrobot.eventbus.EventBus

/**
 * Implements PermissionUtil.PermissionCallback so that PermissionUtil can report grants and
 * denials back to this fragment.
 */
class StatusFragment : Fragment(), PermissionUtil.PermissionCallback {

    private lateinit var statusViewModel: StatusViewModel
    private lateinit var statusAdapter: StatusListAdapter
    private lateinit var loadMore: ProgressBar
    private var viewCache: HashMap<*, *>? = null

    /**
     * Time in milliseconds of the last "no data" snackbar; starting at 0 means the first one
     * always shows.
     */
    private var lastToastTime = 0L

    /**
     * Listeners registered here use statusViewModel, which is only assigned further down; none of
     * them can fire before this method returns, so the order is harmless.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_home_status, container, false)
        loadMore = rootView.findViewById(R.id.loadmore)

        // Retry always reloads the default feed through refresh(), even when a tag is selected.
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).onRetryClickListener = {
            statusViewModel.refresh()
        }

        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.invalidateSpanAssignments()
        rootView.findViewById<RecyclerView>(R.id.home_status_recyclerview).setLayoutManager(staggeredGridLayoutManager)
        statusAdapter = StatusListAdapter()
        val screenWidth = ScreenUtils.screenWidth
        // Item width leaves three 8dp gutters (left, middle, right) and splits the rest between
        // the two columns; for example, screenWidth 1080 and 8dp = 24px give (1080 - 72) / 2 =
        // 504.
        statusAdapter.setWidth((screenWidth - ScreenUtils.dpToPx(requireActivity(), 8) * 3) / 2)
        statusAdapter.initialize()

        val header = LayoutInflater.from(context)
                .inflate(R.layout.layout_filter_header, null, false)
        titleRecyclerView = header.findViewById(R.id.status_title_recyclerview2)
        titleRecyclerView.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        titleAdapter = FilterAdapter()
        titleAdapter.setItemSelectListener(object : FilterAdapter.ItemSelectListener {
            override fun onItemSelected(i: Int) {
                // Tapping the tag already selected does nothing; a new tag clears the list and
                // loads that category from its first page (false).
                if (selectedId != titleItems[i].getId()) {
                    selectedId = titleItems[i].getId()
                    titleAdapter.notifyDataSetChanged()
                    statusAdapter.clearItems()
                    statusViewModel.loadCategory(titleItems[i].getId(), false)
                }
            }
        })

        // Tapping the selected chip drops the filter and shows the list again, but does not reload
        // items itself; it only resets the view model's refresh state.
        titleAdapter.setSelectedClickListener(object : FilterAdapter.SelectedClickListener {
            override fun onClick() {
                selectedId = -1
                showContentState()
                statusViewModel.resetRefreshState()
            }
        })
        titleRecyclerView.setAdapter(titleAdapter)

        statusAdapter.addHeaderView(header)

        rootView.findViewById<RecyclerView>(R.id.home_status_recyclerview).setAdapter(statusAdapter)

        // permission request
        statusAdapter.setPermissionRequester(object : PermissionRequester {
            // The permissions passed in are ignored; read and write storage are always requested
            // under RequestCodes.third, which onPermissionsGranted checks for.
            override fun onResult(vararg permissions: String) {
                val message = getString(R.string.store_permission_to_save_sticker)
                PermissionUtil.requestPermissions(this@StatusFragment,
                        message, RequestCodes.third,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        })

        // swipe refresh layout
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.app_primary_color))
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() { // 如果没有选类目,上刷新按照最新
                if (selectedId == -1) {
                    // With no further page nothing will emit refreshed items, so the spinner is
                    // stopped here; otherwise the refreshed-items observer stops it.
                    if (statusViewModel.isHasNextPage()) {
                        UiEventReporter.reportPullToRefresh(TabType.MAIN_STATUS)
                        statusViewModel.loadStatuses(true)
                    } else {
                        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
                    }
                } else {//选了类目,上刷新按照类目
                    if (statusViewModel.isCategoryHasNextPage()) {
                        statusViewModel.loadStatuses(false)
                    } else {
                        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
                    }
                }
            }
        })

        // The shared scroll listener is attached only when the host is a HomeActivity; under any
        // other host this step is skipped.
        val homeActivity = activity as? HomeActivity
        if (homeActivity != null) {
            val scrollListener = homeActivity.createScrollListener()
            rootView.findViewById<RecyclerView>(R.id.home_status_recyclerview).addOnScrollListener(scrollListener)
        }

        // filter
        val statusTags = if (AppConfig.statusTags != null) AppConfig.statusTags else {
            AppConfig.loadConfig()
            AppConfig.statusTags
        }

        // A null or empty tag list leaves titleItems empty and the header shows no chips;
        // otherwise each tag's name and id are copied into a FilterItem.
        statusTags?.let {
            if (!it.isEmpty()) {
                titleItems = ArrayList<FilterItem>()
                var count = it.size
                for (i in 0 until count) {
                    val tag = FilterItem()
                    tag.setName(it[i].name)
                    tag.setId(it[i].id)
                    tag.initState()
                    titleItems.add(tag)
                }
                titleAdapter.addItems(titleItems)
                titleAdapter.notifyDataSetChanged()
            }
        }

        // init
        statusViewModel = ViewModelProviders.of(this).get(StatusViewModel::class.java)
        statusViewModel.getAppendedItems().observe(viewLifecycleOwner, Observer { statusAdapter.appendItems(it) })
        // Refreshed items go to the top of the list, and the swipe spinner is stopped if it is
        // still running.
        statusViewModel.getRefreshedItems().observe(viewLifecycleOwner, Observer {
            statusAdapter.prependItems(it)
            if (rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing) {
                rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
            }
        })
        statusViewModel.getCategoryItems().observe(viewLifecycleOwner, Observer { statusAdapter.appendItems(it) })

        // 加载状态:加载错误,正在加载,普通态. 作为adapter 的footer 和内容界面切换
        statusViewModel.getLoadState().observe(viewLifecycleOwner, Observer {
            if (it == LoadState.LOADING) {
                loadMore.visibility = View.VISIBLE
            } else if (it == LoadState.NORMAL) {
                loadMore.visibility = View.GONE
            } else if (it == LoadState.LOADING_ERROR) {
                updateErrorState(false)
            } else if (it == LoadState.REFRESH_DEFAULT) {
                statusAdapter.setData(statusViewModel.getStatusList2().value)
                if (CollectionUtils.isCollectionEmpty(statusViewModel.getStatusList2().value)) {
                    statusViewModel.getContentState().postValue(ViewState.EMPTY)
                }
            } else if (it == LoadState.REFRESH_TAG) {
                statusAdapter.setData(statusViewModel.getCategoryItems().value)
                if (CollectionUtils.isCollectionEmpty(statusViewModel.getCategoryItems().value)) {
                    statusViewModel.getContentState().postValue(ViewState.EMPTY)
                }
            }
        })

        // 内容状态:加载中,空数据,错误,普通态。作为页面加载切换
        statusViewModel.getContentState().observe(viewLifecycleOwner, Observer {
            if (it == ViewState.LOADING) {
                showProgressState()
            } else if (it == ViewState.EMPTY) {
                showEmptyState()
            } else if (it == ViewState.ERROR) {
                showErrorState()
            } else {
                showContentState()
            }
        })

        // Starts the first load once every observer is attached.
        statusViewModel.refresh()

        rootView.findViewById<RecyclerView>(R.id.home_status_recyclerview).addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                // With a tag selected, the next category page is appended (true); when there are
                // no more pages, a snackbar says so instead.
                if (selectedId != -1) {
                    if (statusViewModel.isCategoryHasNextPage()) {
                        statusViewModel.loadCategory(selectedId, true)
                    } else {
                        // show the no-data hint at most once per 500 ms
                        if (System.currentTimeMillis() - lastToastTime < 500) {
                            return
                        }
                        lastToastTime = System.currentTimeMillis()
                        this@StatusFragment.showSnackbarInFragment(getString(R.string.no_data))
                    }
                } else {
                    // With no tag selected, an end-of-list event is ignored while a load is
                    // running, so one scroll cannot start duplicate requests; the next page is
                    // fetched through refresh().
                    val loadState = statusViewModel.getLoadState()
                    if (loadState.getValue() == LoadState.LOADING) {
                        return
                    }
                    if (statusViewModel.isHasNextPage()) {
                        statusViewModel.refresh()
                        UiEventReporter.reportPushToReadMore(TabType.MAIN_STATUS)
                    } else {
                        // Same 500 ms throttle: with a snackbar at t=1000, another at t=1300 is
                        // skipped and one at t=1600 is shown.
                        if (System.currentTimeMillis() - lastToastTime < 500) {
                            return
                        }
                        lastToastTime = System.currentTimeMillis()
                        this@StatusFragment.showSnackbarInFragment(getString(R.string.no_data))
                    }
                }
            }

            // Only acts when the retry view is showing; it hides that view and posts NORMAL so
            // that the footer spinner goes away too.
            override fun onRefresh() {
                if (rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).getVisibility() == View.VISIBLE) {
                    updateErrorState(true)
                    statusViewModel.getLoadState().postValue(LoadState.NORMAL)
                }
            }
        })
        return rootView
    }

    /**
     * The progress, empty and error helpers all hide the list and show ErrorRetryView in the
     * matching mode; showContentState does the reverse.
     */
    private fun showProgressState() {
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setVisibility(View.GONE)
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setVisibility(View.VISIBLE)
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setState(ErrorRetryView.ViewState.Progress)
    }

    private fun showEmptyState() {
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setVisibility(View.GONE)
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setVisibility(View.VISIBLE)
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setState(ErrorRetryView.ViewState.Empty)
    }

    private fun showErrorState() {
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setVisibility(View.GONE)
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setVisibility(View.VISIBLE)
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setState(ErrorRetryView.ViewState.Error)
    }

    private fun showContentState() {
        rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setVisibility(View.GONE)
        rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setVisibility(View.VISIBLE)
    }

    /**
     * hasItem true hides the retry view and false shows it, and the footer spinner is hidden
     * either way; a RetryEvent carrying the same flag is posted on the default EventBus for any
     * subscribers.
     */
    fun updateErrorState(hasItem: Boolean) {
        if (hasItem) {
            rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setVisibility(View.GONE)
            loadMore.setVisibility(View.GONE)
        } else {
            rootView.findViewById<ErrorRetryView>(R.id.errorRetryView).setVisibility(View.VISIBLE)
            loadMore.setVisibility(View.GONE)
        }

        val retryEvent = RetryEvent()
        retryEvent.retry = hasItem
        EventBus.getDefault().post(retryEvent)
    }

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    override fun onDestroy() {
        super.onDestroy()
        statusAdapter.destroy()
    }

    /**
     * Forwards the result to PermissionUtil, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only the storage request made for the adapter, under RequestCodes.third, is passed on to
        // it.
        if (requestCode == RequestCodes.third) {
            statusAdapter.onPermissionsGranted(perms)
        }
    }

    /**
     * A denial has no effect; the save action simply does not go ahead.
     */
    override fun onPermissionsDenied(perms: List<String>) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    private lateinit var titleRecyclerView: RecyclerView

    private lateinit var titleAdapter: FilterAdapter

    /**
     * Indexes match the chip positions in titleAdapter, because onItemSelected looks the tag up by
     * position.
     */
    private var titleItems : MutableList<FilterItem> = ArrayList()

    /**
     * -1 means no tag filter; otherwise it holds the chosen tag's id, read by the swipe and scroll
     * listeners.
     */
    private var selectedId = -1

    companion object {}
}
