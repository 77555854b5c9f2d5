/*
 * Shows the user's sticker packs in a four-column grid and lets them select, delete, reorder or
 * save packs. In onCreate it subscribes to Bundle events from EventBus, filtered by
 * ManagerRefreshFilter and handled by ManagerEventConsumer, which can switch the adapter into or
 * out of edit mode or delete the selection. onCreateView wires the adapter callbacks to the host
 * StickersManagerActivity, observes the ViewModel's sticker list and delete result, and then
 * starts the load. The event subscription lives from onCreate until onDestroy, so events can
 * arrive while no view exists.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.R
import com.quadetec.sticker.business.sticker.ui.activity.StickerReorderActivity
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity
import com.quadetec.sticker.commonui.view.EmptyView
import com.quadetec.sticker.commonui.view.ErrorView
import com.quadetec.sticker.commonui.view.LoadingView
import io.reactivex.disposables.Disposable
import unnamed.StickerManagerListViewModel.DeleteStickersAction
import unnamed.StickerManagerListViewModel.ManagerEventConsumer
import unnamed.StickerManagerListViewModel.ManagerRefreshFilter

class StickerManagerFragment : Fragment() {
    /**
     * Created with the fragment rather than the view, so its edit mode, selectedStickers and
     * packSizes persist across view recreation.
     */
    val adapter = StickerPackAdapter()
    private lateinit var viewModel: StickerManagerListViewModel
    private lateinit var rootView: View
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(StickerManagerListViewModel::class.java)
        val filter = ManagerRefreshFilter
        val onEnterEditMode = { enterEditMode() }
        val onExitEditMode = { exitEditMode() }

        // Does nothing when the selection is empty; otherwise passes the adapter's current
        // selection to DeleteStickersAction on the ViewModel.
        val onDelete = {
            val selectedStickers = adapter.selectedStickers
            if (!selectedStickers.isEmpty()) {
                AsyncHelper.execute(viewModel, DeleteStickersAction(viewModel, selectedStickers))
            }
        }

        val consumer = ManagerEventConsumer(viewModel, onEnterEditMode, onExitEditMode, onDelete)
        disposable = EventBus.observe(Bundle::class.java)
                .filter(filter)
                .subscribe(consumer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = layoutInflater.inflate(R.layout.fragment_stickers_manager, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.list_sticker_manager)
        recyclerView.adapter = adapter
        // The adapter's spanSizeLookup decides how many of the 4 columns each item takes.
        val layoutManager = GridLayoutManager(rootView.context, 4)
        layoutManager.spanSizeLookup = adapter.spanSizeLookup
        rootView.findViewById<RecyclerView>(R.id.list_sticker_manager).layoutManager = layoutManager

        // Adds 8 dp of spacing in both directions, converted to pixels for the current screen.
        rootView.findViewById<RecyclerView>(R.id.list_sticker_manager).addItemDecoration(GridSpacingDecoration(ScreenUtils.dpToPx(requireActivity(), 8), ScreenUtils.dpToPx(requireActivity(), 8)))

        adapter.onStickerClick = { stickerWrapper, pos ->
            if (stickerWrapper.isPackInstalled) {
                val message = getString(R.string.snack_delete_only_whats)
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val hostActivity = activity!!
                // Requires the wrapper to carry packInfo with a non-null identifier, otherwise the
                // !! throws.
                val identifier = stickerWrapper.packInfo?.identifier!!
                AsyncHelper.execute(StickerManager, SavePackByIdentifierTask(identifier, hostActivity, viewModel.onSelected))
            }
        }
        adapter.onStickerReorderClick = { stickerWrapper, pos ->
            val params = arrayOf("STICKER_PACK" to stickerWrapper)
            ActivityLauncher.start(requireActivity(), StickerReorderActivity::class.java, *params)
        }


        // Switches the host activity's mode, then reports the current selection count through
        // selectPage. This assumes the host is a StickersManagerActivity.
        adapter.onEditModeEntered = {
            val reset = this.activity
            if (reset is StickersManagerActivity) {
                reset.setMode()
            }

            (this.activity as StickersManagerActivity).selectPage(this.adapter.selectedStickers.size)
        }
        // Forwards each new selection count to the host activity.
        adapter.onSelectionChanged = {
            (this.activity as StickersManagerActivity).selectPage(it)
        }

        // Starting state before the first LiveData value: the loading view shows and the list
        // card, empty view and error view stay hidden.
        rootView.findViewById<CardView>(R.id.card).visibility = View.GONE
        rootView.findViewById<LoadingView>(R.id.common_loading_view).visibility = View.VISIBLE
        rootView.findViewById<EmptyView>(R.id.common_empty_view).visibility = View.INVISIBLE
        rootView.findViewById<ErrorView>(R.id.common_error_view).visibility = View.INVISIBLE
        // 取得贴纸数据
        viewModel.stickerWrappers.observe(viewLifecycleOwner, Observer {
            DebugLog.error(this, "收到 收到 ${it?.size} ,it.isEmpty():${it?.isEmpty()}")
            // A null value shows the error view and an empty list shows the empty view. Anything
            // else, for example 3 wrappers, goes into the adapter before the list card is shown.
            when {
                it == null -> {
                    showErrorState()
                }
                it.isEmpty() -> {
                    showEmptyState()
                }
                else -> {
                    adapter.setData(it)
                    showListState()
                }
            }

        })
        // Used as the callback for SavePackByIdentifierTask. It shows the add-failure snackbar
        // only while the fragment is attached to an activity.
        viewModel.onSelected = {
            activity?.let { activity -> activity.showSnackbarInActivity(getString(R.string.text_add_fail)) }
        }
        viewModel.onAddFailed = {}
        // Each delete result restores the host activity's mode and leaves edit mode, which also
        // clears the selection.
        viewModel.deleteResult.observe(viewLifecycleOwner, Observer{
            val activity = this.activity
            if (activity is StickersManagerActivity) {
                activity.setMode()
            }
            exitEditMode()
        })
        // 出发请求贴纸数据
        viewModel.reloadStickers()
        return rootView
    }

    override fun onDestroy() {
        // Ends the event-bus subscription that was started in onCreate.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun enterEditMode() {
        adapter.setEditMode(true)
        adapter.notifyDataSetChanged()
    }

    /**
     * Resets every pack's selectedCount to 0 along with the cleared selection, so the per-pack
     * counts agree with an empty selection.
     */
    private fun exitEditMode() {
        adapter.setEditMode(false)
        adapter.selectedStickers.clear()
        for (value in adapter.packSizes.keys) {
            val wrapper = adapter.packSizes[value]
            wrapper!!.selectedCount = 0
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Leaves the list card's visibility unchanged, unlike the empty state, and hides the other
     * views with INVISIBLE rather than GONE.
     */
    private fun showErrorState() {
        rootView.findViewById<LoadingView>(R.id.common_loading_view).visibility = View.INVISIBLE
        rootView.findViewById<EmptyView>(R.id.common_empty_view).visibility = View.INVISIBLE
        rootView.findViewById<ErrorView>(R.id.common_error_view).visibility = View.VISIBLE
    }

    private fun showEmptyState() {
        rootView.findViewById<LoadingView>(R.id.common_loading_view).visibility = View.GONE
        rootView.findViewById<EmptyView>(R.id.common_empty_view).visibility = View.VISIBLE
        rootView.findViewById<ErrorView>(R.id.common_error_view).visibility = View.GONE
        rootView.findViewById<CardView>(R.id.card).visibility = View.GONE
    }

    /**
     * Shows the list card and hides the three status views.
     */
    private fun showListState() {
        rootView.findViewById<CardView>(R.id.card).visibility = View.VISIBLE
        rootView.findViewById<LoadingView>(R.id.common_loading_view).visibility = View.INVISIBLE
        rootView.findViewById<EmptyView>(R.id.common_empty_view).visibility = View.INVISIBLE
        rootView.findViewById<ErrorView>(R.id.common_error_view).visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
