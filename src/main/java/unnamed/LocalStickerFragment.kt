/*
 * Shows the locally stored stickers in a three-column grid and lets the user install them or add a
 * selection of them to a pack. A fragment-scoped view model supplies the sticker list and a load
 * state, and it reports outcomes as codes. This fragment matches those codes to update the
 * adapter, the add button, the host activity's title bar and page, and a snackbar. Bundles from
 * the event bus that pass a filter switch the adapter in and out of selection mode, and show or
 * hide the add button with it. That subscription is made in onCreate, before any view exists, so
 * its callbacks depend on onCreateView having already set rootView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.business.sticker.ui.activity.StickersManagerActivity
import com.quadetec.sticker.common.ui.StickerTitleBarLayout
import com.quadetec.sticker.commonui.widget.AddToWaButton
import io.reactivex.disposables.Disposable
import unnamed.LocalStickerAdapter.LocalSpanSizeLookup

/**
 * 本地贴纸管理列表
 */

class LocalStickerFragment : Fragment() {
    /**
     * Created once with the fragment, so it outlives view recreation; it holds the sticker list,
     * the selected stickers and selectedPosition.
     */
    private val adapter = LocalStickerAdapter()
    private lateinit var viewModel: StickerManagerViewModel
    /**
     * Kept so onDestroy can dispose it; it spans the whole fragment lifetime, not just one view.
     */
    private var selectionSubscription: Disposable? = null
    /**
     * Built in onCreateView, but onDestroy releases it, so that teardown relies on onCreateView
     * having run.
     */
    private lateinit var selectPackDialog: SelectPackDialog
    private var cachedViews: HashMap<Any, Any>? = null
    /**
     * Reassigned on every onCreateView; every findViewById below goes through it.
     */
    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(StickerManagerViewModel::class.java)
        // The subscriber gets two callbacks: one turns on selection mode and shows the add button,
        // the other turns it off and hides the button; both then enable the button only if any
        // sticker is selected.
        selectionSubscription = EventBus.observe(Bundle::class.java)
                .filter(StickerBundleFilter)
                .subscribe(StickerBundleSubscriber(viewModel, {
                    showAddButton()
                    rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).setEnabledState(adapter.selectedStickers.isNotEmpty())
                }, {
                    hideAddButton()
                    rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).setEnabledState(adapter.selectedStickers.isNotEmpty())
                }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = layoutInflater.inflate(R.layout.fragment_pack_manager, container, false)
        rootView.findViewById<RecyclerView>(R.id.list_sticker_manager).adapter = adapter
        val layoutManager = GridLayoutManager(context!!, 3)
        // The adapter's lookup decides, for each position, how many of the three columns an item
        // takes.
        layoutManager.spanSizeLookup = LocalSpanSizeLookup(adapter)
        rootView.findViewById<RecyclerView>(R.id.list_sticker_manager).layoutManager = layoutManager
        // Both spacing values are 8 dp converted to pixels for the current screen.
        rootView.findViewById<RecyclerView>(R.id.list_sticker_manager).addItemDecoration(GridSpacingDecoration(ScreenUtils.dpToPx(requireActivity(), 8), ScreenUtils.dpToPx(requireActivity(), 8)))

        // One dialog per view, reused by the single-sticker flow and the multi-select add flow.
        selectPackDialog = SelectPackDialog(activity!!, StickerScreen.ReceivedStickers)
        val addButton = rootView.findViewById<AddToWaButton>(R.id.layout_pack_add)
        addButton.setText(getString(R.string.add_to_whatsapp))

        // Any state other than the three named ones falls through to the error overlay.
        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                LoadState.CONTENT -> showContent()
                LoadState.EMPTY -> showEmpty()
                LoadState.LOADING -> showLoading()
                else -> showError()
            }
        })
        // Null emissions are ignored; either branch leaves the adapter holding exactly the emitted
        // list and redraws the whole grid.
        viewModel.localStickerList.observe(viewLifecycleOwner, Observer { it ->
            it?.let {
                if (adapter.stickers.isEmpty()) {
                    adapter.stickers.addAll(it!!)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.stickers?.clear()
                    adapter.stickers?.addAll(it!!)
                    adapter.notifyDataSetChanged()
                }
            }
        })
        // Each code is compared against the view model's own code values; a code that matches none
        // of them does nothing.
        viewModel.result.observe(viewLifecycleOwner, Observer { action ->
            val view = rootView
            when (action!!) {
                // selectedPosition is read for removal before it is reset to -1, so a later result
                // cannot remove a second item.
                viewModel.successStickerCode -> {
                   with(adapter) {
                        removeAt(selectedPosition)
                        selectedPosition = -1
                        StickerEventBus.postRefreshManagerData()
                        showSnackbar(view, view.context.getString(R.string.text_add_success))
                    }
                }
                // After a multi-select add, the code leaves selection mode, marks every selected
                // sticker installed in place, and hides and disables the button.
                viewModel.successOtherCode -> {
                    with(adapter) {
                        selectedPosition = -1
                        setSelectionMode(false)
                        for (sticker in selectedStickers) {
                            sticker.isInstalled=true
                        }
                        notifyDataSetChanged()
                        hideAddButton()
                        rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).setEnabledState(false)
                        forwardTitleBarMode(StickerTitleBarLayout.State.NORMAL)
                        StickerEventBus.postRefreshManagerData()
                        showSnackbar(view, view.context.getString(R.string.text_add_success))
                    }
                }
                // Rather than editing the adapter directly, this case refreshes the dialog's packs
                // and reloads the list through the view model.
                viewModel.successPackCode -> {
                   with(adapter){
                        selectPackDialog.loadPacks()
                        selectedPosition = -1
                        setSelectionMode(false)
                        viewModel.loadLocalStickers(false)
                        forwardTitleBarMode(StickerTitleBarLayout.State.NORMAL)
                        StickerEventBus.postRefreshManagerData()
                        showSnackbar(view, view.context.getString(R.string.text_add_success))
                    }
                }

                // All three failure codes share one message.
                viewModel.failurePackCode, viewModel.failureStickerCode,
                viewModel.failureOtherCode -> {
                    showSnackbar(view, view.context.getString(R.string.text_add_fail))
                }
            }
        })

        // A value of 1 counts as a successful removal; null or any other value shows the failure
        // message and leaves the list untouched.
        viewModel.selectionMode.observe(viewLifecycleOwner, Observer { type ->
            if (type != null && type == 1) {
                activity?.let {
                    it.showSnackbarInActivity(getString(R.string.remove_from_whatsApp))
                }
                // The position is captured before selectedPosition is reset to -1, because
                // removeAt needs the old value.
                val position = adapter.selectedPosition
                adapter.selectedPosition = -1
                adapter.removeAt(position)
                StickerEventBus.postRefreshManagerData()
            } else {
                activity?.let {
                    it.showSnackbarInActivity(getString(R.string.remove_failed))
                }
            }
        })

        // The mode and identifier arguments are not used here; only the message and the refresh
        // happen.
        selectPackDialog.onPackSelected = { mode, identifier ->
            if (activity!=null){
                activity!!.showSnackbarInActivity(getString(R.string.text_add_success))
            }

            StickerEventBus.postRefreshManagerData()
        }

        // The count goes to the host's selectPage, so the host must be a StickersManagerActivity;
        // the button is enabled only while the count is above 0.
        adapter.onSelectionCountChanged = {
            DebugLog.error(this, "多选回调 $it")
            (activity as StickersManagerActivity).selectPage(it)
            rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).setEnabledState(it > 0)
        }
        // Installed stickers run StickerInstallTask through AsyncHelper, while others go to
        // StickerManager.addLocalStickers with the pack dialog; in both paths the callbacks wrap
        // the view model so the outcome is reported there.
        adapter.onStickerClick = { sticker ->

            if (sticker.isInstalled) {
                val successResult = ViewModelSuccessCallback(viewModel)
                val failureResult = ViewModelFailCallback(viewModel)
                AsyncHelper.execute(StickerManager, StickerInstallTask(sticker, successResult, failureResult))
            } else {
                StickerManager.addLocalStickers(activity!!, selectPackDialog, listOf(sticker), ViewModelAddPackCallback(viewModel), ViewModelAddFailCallback(viewModel))
            }
        }
        // For example, 28 selected shows the too-many message, 0 shows the select-one message, and
        // 1 to 27 open the add-pack dialog with a copied list.
        rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).setOnClickListener {
            DebugLog.error(this, "adapter.selectList.size:" + adapter.selectedStickers.size)
            if (adapter.selectedStickers.size > 27) {
                activity?.let {
                    it.showSnackbarInActivity(getString(R.string.snack_more_than_27))
                }
                return@setOnClickListener
            }
            if (adapter.selectedStickers.size <= 0) {
                activity?.let{
                    it.showSnackbarInActivity(getString(R.string.snack_sticker_select_one))
                }
                return@setOnClickListener
            }
            viewModel.showAddPackDialog(activity!!, selectPackDialog, adapter.selectedStickers.toList())
        }
        // Entering selection passes a null title bar mode, enables the button and switches the
        // host to page 1.
        adapter.onSelectionStarted = {
            setTitleBarMode(null)
            rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).setEnabledState(true)
            (activity as StickersManagerActivity).selectPage(1)
        }

        // Called last, once every observer and callback above is in place.
        StickerManagerViewModel.refreshStickers(viewModel)
        return rootView
    }

    /**
     * Releases the dialog and stops the event-bus subscription; both outlive a single view.
     */
    override fun onDestroy() {
        selectPackDialog.release()
        selectionSubscription?.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews?.clear()
    }

    private fun setTitleBarMode(mode: StickerTitleBarLayout.State?) {
        // setMode is only reached when the host is a StickersManagerActivity; otherwise this does
        // nothing.
        if (activity is StickersManagerActivity) {
            (activity as? StickersManagerActivity)?.setMode(mode)
        }
    }

    /**
     * A non-null wrapper around setTitleBarMode.
     */
    private fun forwardTitleBarMode(mode: StickerTitleBarLayout.State) {
        setTitleBarMode(mode)
    }

    /**
     * Selection mode and the button's visibility always change together here and in hideAddButton.
     */
    private fun showAddButton() {
        adapter.setSelectionMode(true)
        rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).visibility = View.VISIBLE
    }

    private fun hideAddButton() {
        adapter.setSelectionMode(false)
        // GONE frees the button's space, unlike the INVISIBLE overlays below.
        rootView.findViewById<AddToWaButton>(R.id.layout_pack_add).visibility = View.GONE
    }

    /**
     * All three overlays are hidden so the list underneath shows; INVISIBLE keeps their layout
     * space.
     */
    private fun showContent() {
        rootView.findViewById<View>(R.id.common_loading_view).visibility = View.INVISIBLE
        rootView.findViewById<View>(R.id.common_empty_view).visibility = View.INVISIBLE
        rootView.findViewById<View>(R.id.common_error_view).visibility = View.INVISIBLE
    }

    /**
     * Each of the state helpers leaves exactly one overlay visible, or none for content.
     */
    private fun showEmpty() {
        rootView.findViewById<View>(R.id.common_loading_view).visibility = View.INVISIBLE
        rootView.findViewById<View>(R.id.common_empty_view).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.common_error_view).visibility = View.INVISIBLE
    }

    private fun showLoading() {
        rootView.findViewById<View>(R.id.common_loading_view).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.common_empty_view).visibility = View.INVISIBLE
        rootView.findViewById<View>(R.id.common_error_view).visibility = View.INVISIBLE
    }

    private fun showError() {
        rootView.findViewById<View>(R.id.common_loading_view).visibility = View.INVISIBLE
        rootView.findViewById<View>(R.id.common_empty_view).visibility = View.INVISIBLE
        rootView.findViewById<View>(R.id.common_error_view).visibility = View.VISIBLE
    }
}
