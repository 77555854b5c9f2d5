/*
 * Fragment that shows local statuses in a two-column staggered grid, as either the source tab
 * (status_type 0) or the saved tab (any other value). If hasPermission is true when the view is
 * created, it fetches a view model and observes its LiveData streams. Load state switches the
 * loading, empty and error overlays; the list streams feed the adapter; the flags end edit mode;
 * the counts show snackbars; the URI and status streams start shares. The image and video tags are
 * mutually exclusive filters that reload the list, and a long press enters an edit mode in which
 * taps toggle items in selectedStatuses, a set that SaveSelectedAction also reads. hasPermission
 * must be set before onCreateView, or restored from saved state; without it the error view is
 * shown and viewModel stays null.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.business.status.bean.LocalStatus
import com.quadetec.sticker.business.status.bean.StatusBase
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.business.status.ui.activity.StatusDetailActivity
import com.quadetec.sticker.commonui.view.BaseErrorView
import com.quadetec.sticker.commonui.view.EmptyView
import com.quadetec.sticker.commonui.view.ErrorView
import com.quadetec.sticker.commonui.view.LoadingView
import com.quadetec.sticker.commonui.widget.DownloadBtn
import com.quadetec.sticker.commonui.widget.SelectableTagView
import io.reactivex.schedulers.Schedulers

class StatusSaverFragment : Fragment() {
    /**
     * Used only by the error view's retry, which calls onResult on it; with no presenter, retry
     * does nothing.
     */
    var presenter: PermissionRequester? = null
    private var adapter: GenericAdapter<LocalStatus>? = null
    var rootView: View? = null
    /**
     * Assigned only when hasPermission is true, and every use goes through a safe call, so without
     * it downloads, shares and filter changes are silently skipped.
     */
    var viewModel: StickerStatusViewModel? = null

    /**
     * Read once in onCreateView to decide whether to bind the view model, and saved in
     * onSaveInstanceState so a recreated fragment keeps it.
     */
    var hasPermission = false
    /**
     * When true, item taps toggle checkboxes instead of opening details, download and share taps
     * are ignored, and a long press does nothing.
     */
    private var inEditMode = false
    /**
     * 0 selects the source tab, which shows download buttons and loads through loadLocalStatuses;
     * any other value selects the saved tab, which loads through loadStatuses.
     */
    private var type = 0

    /**
     * Sent with every card click report; set in onCreateView from type.
     */
    private var sourceType: TabType? = null

    var selectionListener: StatusSelectionListener? = null

    /**
     * Insertion-ordered set of checked items. Set semantics mean a repeated add of the same status
     * is not counted twice. exitEditMode clears it on every exit.
     */
    val selectedStatuses: MutableSet<StatusBase> = LinkedHashSet()

    companion object StatusSaverFragmentFactory {
        // onCreateView reads status_type with a non-null assertion on arguments, so the fragment
        // has to be created here, or given the same bundle in another way.
        fun newInstance(type: Int): StatusSaverFragment {
            val fragment = StatusSaverFragment()
            val args = Bundle()
            args.putInt("status_type", type)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.sticker_status_saver_fragment, container, false)
        type = arguments!!.getInt("status_type", 0)

        rootView!!.findViewById<SelectableTagView>(R.id.status_saver_image_tag).setTagText(R.string.home_img)
        rootView!!.findViewById<SelectableTagView>(R.id.status_saver_video_tag).setTagText(R.string.home_video)

        // Usage guide 1 is overlaid at full size only while isFirstShow(1) holds, and its close
        // callback hides the frame. exitEditMode checks the same condition again.
        val guideHelper = UsageGuideHelper
        if (guideHelper.isFirstShow(1)) {
            rootView!!.findViewById<FrameLayout>(R.id.status_saver_usage_guide).visibility = View.VISIBLE
            rootView!!.findViewById<FrameLayout>(R.id.status_saver_usage_guide).addView(
                guideHelper.createUsageGuide(rootView!!.context, 1) {
                    rootView!!.findViewById<FrameLayout>(R.id.status_saver_usage_guide).visibility = View.GONE
                },
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        } else {
            rootView!!.findViewById<FrameLayout>(R.id.status_saver_usage_guide).visibility = View.GONE
        }

        // The two overlays are made non-clickable; only the error view's retry listener below
        // reacts.
        rootView!!.findViewById<ErrorView>(R.id.common_error_view).isClickable = false
        rootView!!.findViewById<EmptyView>(R.id.common_empty_view).isClickable = false
        rootView!!.findViewById<ErrorView>(R.id.common_error_view).setOnErrorViewClickListener(object :
            BaseErrorView.OnErrorViewClickListener {
            override fun onRetry() {
                presenter?.onResult()
            }
        })


        // Both branches set the same edit-mode hint. Only the empty and error wording and the
        // sourceType used in click reports differ between the tabs.
        if (type == 0) {
            rootView!!.findViewById<TextView>(R.id.status_saver_edit_mode_hint).text = getString(R.string.tab_wh)
            rootView!!.findViewById<EmptyView>(R.id.common_empty_view).setEmptyHint(R.string.no_status_main_hint)
            rootView!!.findViewById<ErrorView>(R.id.common_error_view).setErrorText(getString(R.string.no_status_main_hint))
            sourceType = TabType.STATUS_SAVER_WHATS_APP
        } else {
            rootView!!.findViewById<TextView>(R.id.status_saver_edit_mode_hint).text = getString(R.string.tab_wh)
            rootView!!.findViewById<EmptyView>(R.id.common_empty_view).setEmptyHint(R.string.no_saved_status_hint)
            rootView!!.findViewById<ErrorView>(R.id.common_error_view).setErrorText(getString(R.string.no_saved_status_hint))
            sourceType = TabType.STATUS_SAVER_SAVED
        }


        // Selecting one tag deselects the other, so at most one filter is active. Any change,
        // including a deselect, reloads through handleSelectionChange.
        rootView!!.findViewById<SelectableTagView>(R.id.status_saver_image_tag).setOnSelectChangedListener(object : TagSelectListener {
            override fun onTagSelected(selectState: Boolean, selectableTagView: SelectableTagView) {
                if (selectState) {
                    rootView!!.findViewById<SelectableTagView>(R.id.status_saver_video_tag).deselect()
                }
                handleSelectionChange()
            }

        })

        rootView!!.findViewById<SelectableTagView>(R.id.status_saver_video_tag).setOnSelectChangedListener(object : TagSelectListener {
            override fun onTagSelected(selectState: Boolean, selectableTagView: SelectableTagView) {
                if (selectState) {
                    rootView!!.findViewById<SelectableTagView>(R.id.status_saver_image_tag).deselect()
                }
                handleSelectionChange()
            }

        })

        // Checking copies every adapter item into the set, and unchecking empties it. In both
        // cases a full rebind redraws every checkbox and cover from the set. If no adapter exists,
        // a check leaves the set as it is.
        rootView!!.findViewById<CheckBox>(R.id.status_saver_select_all).setOnCheckedChangeListener { _, isChecked ->
            val currentAdapter = adapter
            if (isChecked) {
                if (currentAdapter != null) {
                    selectedStatuses.clear()
                    selectedStatuses.addAll(currentAdapter.mData)
                    currentAdapter.notifyDataSetChanged()
                }
            } else {
                selectedStatuses.clear()
                adapter?.notifyDataSetChanged()
            }
        }

        // Two columns that scroll vertically.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.invalidateSpanAssignments()

        rootView!!.findViewById<RecyclerView>(R.id.status_recycler_view).layoutManager = layoutManager
        // getDimension returns pixels as a float, truncated to int for the spacing.
        rootView!!.findViewById<RecyclerView>(R.id.status_recycler_view).addItemDecoration(
            GridEdgeSpacingDecoration(
                resources.getDimension(
                    R.dimen.dp_4
                ).toInt()
            )
        )
        // Item type: VIDEO gives 3, IMAGE gives 2, anything else gives 1. getLayoutId returns the
        // video layout only for 3, so types 1 and 2 both use the image layout.
        adapter = GenericAdapter(object : ItemFactory<LocalStatus> {
            override fun getItemType(status: LocalStatus): Int {
                return if (status.statusType == StatusType.VIDEO) {
                    3
                } else if (status.statusType == StatusType.IMAGE) {
                    2
                } else {
                    1
                }
            }

            override fun getLayoutId(type: Int): Int {
                if (type == 2) {
                    return R.layout.sticker_item_status_image
                } else if (type == 3) {
                    return R.layout.sticker_item_status_video
                }
                return R.layout.sticker_item_status_image
            }

            override fun createHolder(view: View): GenericViewHolder {
                return GenericViewHolder(view)
            }
        }, { view, status, _ ->
            view.setOnClickListener {
                // In edit mode a tap flips the checkbox, and its listener below updates the set
                // and the cover. Otherwise the tap opens the detail screen (only while attached to
                // a context) and reports the click.
                if (inEditMode) {
                    val checkbox: AppCompatCheckBox = view.findViewById(R.id.status_item_check_box)
                    checkbox.isChecked = !checkbox.isChecked
                } else {
                    context?.let { it1 -> StatusDetailActivity.Launcher.start(it1, status) }
                    reportStatusClick(status)
                }
            }
            view.setOnLongClickListener {
                // Returning false leaves the long press unconsumed in edit mode, so it neither
                // adds to the selection nor enters edit mode again.
                if (inEditMode) {
                    return@setOnLongClickListener false
                }

                // The item is preselected before edit mode starts, so the rebind in enterEditMode
                // already shows it checked and covered.
                selectedStatuses.add(status)
                selectionListener?.onSelectionCountChanged(selectedStatuses.size)
                enterEditMode()
                true
            }

            // This block runs on every rebind, including the notifyDataSetChanged calls on mode
            // changes. Views are recycled, so each view's state is reset from the selection set
            // and inEditMode. The previous binding's listener is dropped before the box is set.
            view.findViewById<AppCompatCheckBox>(R.id.status_item_check_box).setOnCheckedChangeListener(null)
            view.findViewById<AppCompatCheckBox>(R.id.status_item_check_box).isChecked = selectedStatuses.contains(status)
            view.findViewById<AppCompatCheckBox>(R.id.status_item_check_box)
                .visibility = if (inEditMode) View.VISIBLE else View.GONE
            // The cover is shown exactly for the items in the set, which keeps it in step with the
            // restored checkbox.
            view.findViewById<View>(R.id.status_item_cover)
                .visibility = if (selectedStatuses.contains(status)) View.VISIBLE else View.GONE
            // Attached only after the state above is restored, so a rebind never changes the set.
            // After that, each user toggle or tap-driven flip updates the set and the cover, and
            // pushes the new size to selectionListener.
            view.findViewById<AppCompatCheckBox>(R.id.status_item_check_box).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedStatuses.add(status)
                    view.findViewById<View>(R.id.status_item_cover).visibility = View.VISIBLE
                } else {
                    selectedStatuses.remove(status)
                    view.findViewById<View>(R.id.status_item_cover).visibility = View.GONE
                }
                selectionListener?.onSelectionCountChanged(selectedStatuses.size)
            }

            // The play and download controls are dimmed to 0.3 alpha while their taps are ignored
            // in edit mode, and return to full opacity afterwards.
            if (inEditMode) {
                view.findViewById<AppCompatImageView>(R.id.status_item_play_video)?.alpha = 0.3f
                view.findViewById<DownloadBtn>(R.id.status_item_download)?.alpha = 0.3f
            } else {
                view.findViewById<AppCompatImageView>(R.id.status_item_play_video)?.alpha = 1f
                view.findViewById<DownloadBtn>(R.id.status_item_download)?.alpha = 1f
            }

            // The download button is offered only on the source tab (type 0).
            if (type == 0) {
                view.findViewById<DownloadBtn>(R.id.status_item_download).visibility = View.VISIBLE
            } else {
                view.findViewById<DownloadBtn>(R.id.status_item_download).visibility = View.GONE
            }


            // Ignored in edit mode; otherwise asks the view model to save just this status.
            view.findViewById<DownloadBtn>(R.id.status_item_download)
                .setOnDownloadBtnClickListener(object : DownloadButtonListener {
                    override fun onDownloadBtnClick(downloadBtn: View) {
                        if (inEditMode) {
                            return
                        }
                        viewModel?.saveStatuses(status)
                    }
                })

            // Each tap outside edit mode schedules a CopyStatusTask for this status on a new
            // thread.
            view.findViewById<AppCompatImageView>(R.id.status_item_share_whatsapp)
                .setOnClickListener {
                    if (inEditMode) {
                        return@setOnClickListener
                    }
                    viewModel?.let {
                        Schedulers.newThread().scheduleDirect(StickerStatusViewModel.CopyStatusTask(it, status))
                    }
                }

            // Items already marked saved show the downloaded look on the button.
            if (status.saved) {
                view.findViewById<DownloadBtn>(R.id.status_item_download).showDownloaded()
            }

            // Images bind their sourceUrl and videos their coverUrl, both with the status's width
            // and height. Other types leave the image view unbound.
            if (status.statusType === StatusType.IMAGE) {
                val imageView = view.findViewById<SimpleDraweeView>(R.id.status_item_image)
                DraweeImageBinder.bindFile(
                    view,
                    imageView, status.width, status.height, status.sourceUrl
                )
            } else if (status.statusType === StatusType.VIDEO) {
                val imageView = view.findViewById<SimpleDraweeView>(R.id.status_item_image)
                DraweeImageBinder.bindFile(
                    view,
                    imageView, status.width, status.height, status.coverUrl
                )
            }
        })

        rootView!!.findViewById<RecyclerView>(R.id.status_recycler_view).adapter = adapter

        // The restored flag replaces any value set before recreation.
        if (savedInstanceState != null) {
            hasPermission = savedInstanceState.getBoolean("hasPermission")
        }

        // Without permission nothing is observed and only the error view shows, and its retry goes
        // to presenter.
        if (hasPermission) {
            StatusCache.refreshStatuses()
            // init ViewModel
            viewModel = ViewModelProviders.of(this).get(StickerStatusViewModel::class.java)
            // Every observer is tied to viewLifecycleOwner, so it stops with the view rather than
            // with the fragment. A null load state is ignored.
            viewModel?.loadState!!.observe(viewLifecycleOwner, Observer { loadState ->
                when (loadState) {
                    null -> return@Observer
                    LoadState.LOADING -> showLoadingState()
                    LoadState.ERROR -> showErrorState()
                    LoadState.EMPTY -> showEmptyState()
                    LoadState.CONTENT -> hideAllStates()

                    else -> {}
                }
            })
            // Both the full and the filtered list replace the adapter data, so whichever posts
            // last is what the grid shows.
            viewModel?.statusList!!.observe(viewLifecycleOwner, Observer { value -> adapter?.setData(value) })
            viewModel?.filteredStatusList!!.observe(viewLifecycleOwner, Observer { value -> adapter?.setData(value) })

            // Any change to the saved-status map reloads the list with no filter, from the map on
            // the source tab or through loadStatuses otherwise, whatever tag is currently
            // selected.
            viewModel?.savedStatusMap!!.observe(viewLifecycleOwner, Observer { value ->
                if (type == 0) {
                    viewModel?.loadLocalStatuses(value, null)
                } else {
                    viewModel?.loadStatuses(null)
                }
            })

            // Either flag turning false ends edit mode and clears the selection.
            // SaveSelectedAction posts savingFlag true before its task is scheduled.
            viewModel?.loadingFlag!!.observe(viewLifecycleOwner, Observer { value ->
                if (!value) {
                    exitEditMode()
                }
            })

            viewModel?.savingFlag!!.observe(viewLifecycleOwner, Observer { value ->
                if (!value) {
                    exitEditMode()
                }
            })


            // Both counts are shown as success snackbars, each with its own message resource.
            viewModel?.successCount!!.observe(viewLifecycleOwner, Observer { value ->
                showCountSnackbar(R.string.status_selected_saved_statuses, value)
            })

            viewModel?.savedCount!!.observe(viewLifecycleOwner, Observer { value ->
                showCountSnackbar(R.string.shared_statuses, value)
            })

            // Shares the URI list with share type 0 and a final argument of 0, and logs a content
            // event with id "-1" and the tab picked from type.
            viewModel?.savedUris!!.observe(viewLifecycleOwner, Observer { value ->
                activity?.let {
                    val event = ContentViewEvent(
                        PageType.STATUS_SAVER.className,
                        if (type == 0) TabType.STATUS_SAVER_WHATS_APP else TabType.STATUS_SAVER_SAVED,
                        ContentType.STATUS,
                        "-1"
                    )
                    ShareActions.shareByChannel(it, ShareModel(type = 0, uris = value), event, 0)
                }
            })

            // Marks every loaded item whose sourceUrl equals the saved one (TextUtils.equals also
            // treats two nulls as equal), then rebinds so those buttons show the downloaded look.
            viewModel?.savedStatus!!.observe(viewLifecycleOwner, Observer { value ->
                adapter?.mData?.forEach {
                    if (TextUtils.equals(it.sourceUrl, value.sourceUrl)) {
                        it.saved = true
                    }

                }
                adapter?.notifyDataSetChanged()
            })

            // The local type shadows the field: a video gives 2 and a videoUri model, and anything
            // else gives 1 and an imageUri model. The tab choice therefore uses this.type.
            viewModel?.savedStatusBase!!.observe(viewLifecycleOwner, Observer { value ->
                val type: Int
                val item: ShareModel
                if (value.statusType === StatusType.VIDEO) {
                    type = 2
                    item = ShareModel(type = 0, videoUri = Uri.parse(value.sourceUrl))
                } else {
                    type = 1
                    item = ShareModel(type = 0, imageUri = Uri.parse(value.sourceUrl))
                }
                activity?.let {
                    val event = ContentViewEvent(
                        PageType.STATUS_SAVER.className,
                        if (this.type == 0) TabType.STATUS_SAVER_WHATS_APP else TabType.STATUS_SAVER_SAVED,
                        ContentType.STATUS,
                        "-1"
                        )
                    ShareActions.shareByChannel(it, item, event, type)
                }
            })
        } else {
            showErrorState()
        }
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreateView.
        outState.putBoolean("hasPermission", hasPermission)
    }

    /**
     * Rebinds every item so checkboxes show and controls dim, tells selectionListener the tab
     * type, then swaps the filter tags and the usage guide for the edit hint and the select-all
     * box.
     */
    fun enterEditMode() {
        inEditMode = true
        adapter?.notifyDataSetChanged()

        selectionListener?.onSelectionEntered(type)
        rootView?.findViewById<TextView>(R.id.status_saver_edit_mode_hint)?.visibility = View.VISIBLE
        rootView?.findViewById<SelectableTagView>(R.id.status_saver_image_tag)?.visibility = View.GONE
        rootView?.findViewById<SelectableTagView>(R.id.status_saver_video_tag)?.visibility = View.GONE
        rootView?.findViewById<CheckBox>(R.id.status_saver_select_all)?.visibility = View.VISIBLE
        rootView?.findViewById<FrameLayout>(R.id.status_saver_usage_guide)?.visibility = View.GONE
    }

    /**
     * The selection is cleared before the rebind, so no item stays checked or covered. Unchecking
     * select-all afterwards fires its listener, which clears the already empty set and rebinds
     * again.
     */
    fun exitEditMode() {
        inEditMode = false
        selectedStatuses.clear()
        adapter?.notifyDataSetChanged()

        selectionListener?.onSelectionExited()

        rootView?.findViewById<TextView>(R.id.status_saver_edit_mode_hint)?.visibility = View.GONE
        rootView?.findViewById<SelectableTagView>(R.id.status_saver_image_tag)?.visibility = View.VISIBLE
        rootView?.findViewById<SelectableTagView>(R.id.status_saver_video_tag)?.visibility = View.VISIBLE
        rootView?.findViewById<CheckBox>(R.id.status_saver_select_all)?.visibility = View.GONE
        rootView?.findViewById<CheckBox>(R.id.status_saver_select_all)?.isChecked = false

        // The guide comes back only if its first showing is still pending.
        rootView?.findViewById<FrameLayout>(R.id.status_saver_usage_guide)?.visibility =
            if (UsageGuideHelper.isFirstShow(1)) View.VISIBLE else View.GONE
    }

    /**
     * Shows only the error overlay. This and the other overlay helpers assert non-null views, so
     * they need rootView to be inflated.
     */
    fun showErrorState() {
        rootView?.findViewById<LoadingView>(R.id.common_loading_view)!!.visibility = View.INVISIBLE
        rootView?.findViewById<EmptyView>(R.id.common_empty_view)!!.visibility = View.INVISIBLE
        rootView?.findViewById<ErrorView>(R.id.common_error_view)!!.visibility = View.VISIBLE
    }

    /**
     * The image tag is checked first, then the video tag, and otherwise no filter is applied. If
     * StatusCache.statusMap has no value yet, nothing is reloaded, even on the saved tab, whose
     * loadStatuses call does not take the map.
     */
    private fun handleSelectionChange() {
        if (rootView?.findViewById<SelectableTagView>(R.id.status_saver_image_tag)!!.selectState) {
            val map = StatusCache.statusMap.value
            if (map != null) {
                if (type == 0) {
                    viewModel?.loadLocalStatuses(map, StatusType.IMAGE)
                } else {
                    viewModel?.loadStatuses(StatusType.IMAGE)
                }
            }
        } else if (rootView?.findViewById<SelectableTagView>(R.id.status_saver_video_tag)!!.selectState) {
            val map = StatusCache.statusMap.value
            if (map != null) {
                if (type == 0) {
                    viewModel?.loadLocalStatuses(map, StatusType.VIDEO)
                } else {
                    viewModel?.loadStatuses(StatusType.VIDEO)
                }
            }
        } else {
            val map = StatusCache.statusMap.value
            if (map != null) {
                if (type == 0) {
                    viewModel?.loadLocalStatuses(map, null)
                } else {
                    viewModel?.loadStatuses(null)
                }
            }
        }
    }

    /**
     * A type other than VIDEO or IMAGE is reported with a null content type. status must be
     * non-null.
     */
    private fun reportStatusClick(status: StatusBase?) {
        var contentType: ContentType? = null
        when (status!!.statusType) {
            StatusType.VIDEO -> {
                contentType = ContentType.VIDEO
            }
            StatusType.IMAGE -> {
                contentType = ContentType.IMAGE
            }
            else -> {
            }
        }
        UiEventReporter.reportCardClick(
            PageType.STATUS_SAVER,
            sourceType,
            contentType,
            status.id
            )
    }


    /**
     * Hides all three overlays once content is available.
     */
    private fun hideAllStates() {
        rootView?.findViewById<LoadingView>(R.id.common_loading_view)!!.visibility = View.INVISIBLE
        rootView?.findViewById<EmptyView>(R.id.common_empty_view)!!.visibility = View.INVISIBLE
        rootView?.findViewById<ErrorView>(R.id.common_error_view)!!.visibility = View.INVISIBLE
    }

    /**
     * Shows only the empty overlay.
     */
    private fun showEmptyState() {
        rootView?.findViewById<LoadingView>(R.id.common_loading_view)!!.visibility = View.INVISIBLE
        rootView?.findViewById<EmptyView>(R.id.common_empty_view)!!.visibility = View.VISIBLE
        rootView?.findViewById<ErrorView>(R.id.common_error_view)!!.visibility = View.INVISIBLE
    }

    /**
     * Shows only the loading overlay.
     */
    private fun showLoadingState() {
        rootView?.findViewById<LoadingView>(R.id.common_loading_view)!!.visibility = View.VISIBLE
        rootView?.findViewById<EmptyView>(R.id.common_empty_view)!!.visibility = View.INVISIBLE
        rootView?.findViewById<ErrorView>(R.id.common_error_view)!!.visibility = View.INVISIBLE
    }

    /**
     * Does nothing before the view exists. The count is passed to the string resource as text, and
     * the snackbar uses the success color.
     */
    private fun showCountSnackbar(textRes: Int, total: Int) {
        val view = rootView ?: return
        val text = String.format(resources.getString(textRes, total.toString()))
        showColoredSnackbar(view, text, view.context.resources.getColor(R.color.color_snackbar_success))
    }
}
