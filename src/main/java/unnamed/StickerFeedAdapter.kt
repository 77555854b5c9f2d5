/*
 * Drives a three-column feed with fixed header rows ahead of the stickers. Rows 0 and 1 are a
 * title and a horizontal pack list, and row 2 is a title. When the latest section is on, rows 3
 * and 4 are a horizontal sticker strip and another title. getItemViewType, spanSizeLookup,
 * toDataPosition and selectStep all assume three or five header rows, chosen by hasLatestSection,
 * and must agree. Grid selection lives in selectedPosition here and strip selection in the strip
 * adapter; selecting on either side clears the other. Clicks record pendingPosition and pass the
 * sticker to the owner's callbacks.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet

class StickerFeedAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callbacks set by the owner; any left null makes the matching click do nothing.
     */
    var onFavoriteClick: ((StickerNet) -> Unit)? = null
    var packClickListener: PackListAdapter.PackClickCallback? = null
    var onDownloadClick: ((StickerNet) -> Unit)? = null
    var onOpenClick: ((StickerNet) -> Unit)? = null
    /**
     * Told when write-storage permission is missing; also handed to the strip adapter on every
     * bind of the strip row.
     */
    var permissionHandler: PermissionRequester? = null

    // Values are one-based; the view type id of each section is its value minus one.
    object ViewType {
        const val TYPE_TITLE = 1
        const val TYPE_PACKS = 2
        const val TYPE_LATEST = 3
        const val TYPE_STICKER = 4

        private val viewTypes = intArrayOf(
            TYPE_TITLE,
            TYPE_PACKS,
            TYPE_LATEST,
            TYPE_STICKER
        )
    }

    var showTrending = false
    /**
     * One event object reused for every share; showShareMenu overwrites its contentId each time.
     */
    private val statsParams = ContentViewEvent(PageType.HOME.className, TabType.MAIN_STICKER, ContentType.STICKER, "")

    /**
     * Copied into the pack row's adapter only the first time that row is bound while this list is
     * non-empty.
     */
    val packList = ArrayList<StickerPackNet>()
    val stickerList = ArrayList<StickerNet>()

    /**
     * Appends a page of stickers to the grid.
     */
    fun addList(list: List<StickerNet>) {
        // Does not notify, so the caller must refresh the added range.
        stickerList.addAll(list)
    }
    /**
     * Its emptiness, together with isLatestStickerVisible, decides whether the strip row and its
     * title exist. Their presence shifts every sticker's adapter position by two.
     */
    val latestList = ArrayList<StickerNet>()

    /**
     * Strip adapter of the latest row, captured on each bind of that row; null until the row is
     * first bound.
     */
    internal var trendingAdapter: StickerAdapter? = null
    /**
     * Recomputed in every onCreateViewHolder and applied to sticker cells on bind.
     */
    private var stickerWidth = 0
    /**
     * Set only while attached; null again after detach.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Sticker whose menu was opened while write-storage permission was missing.
     */
    var pendingInstallSticker: StickerNet? = null
    /**
     * Adapter position, not data index, of the row the last click came from; -1 after
     * clearSelection resets it.
     */
    internal var pendingPosition: Int =-1
    /**
     * Index into stickerList of the selected grid sticker, or -1 for none. Add selectStep() to get
     * its adapter position.
     */
    var selectedPosition:Int=-1
    internal var selectedSticker: StickerNet? = null

    /**
     * Copies favor and install state onto every grid entry with a matching id and clears its
     * selection, then redraws everything. Cost grows with both list sizes.
     */
    fun refreshAfterDelete(deleteList: List<StickerNet>) {
        for (delStickpackNet:StickerNet in deleteList) {
            for (index in 0 until stickerList.size) {
                if (stickerList[index].id == delStickpackNet.id) {
                    stickerList[index].favor=delStickpackNet.favor
                    stickerList[index].isInstalled=delStickpackNet.isInstalled
                    stickerList[index].select = false
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Header rows span all three columns and stickers take one. With the latest section on,
     * positions 0 to 4 get 3 and position 5 onward gets 1; without it, only 0 to 2 get 3.
     */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            var showLatest=hasLatestSection()
            return when {
                position == 0 || position == 2 || (showLatest && position == 4) -> 3
                position == 1 -> 3
                showLatest && position == 3 -> 3
                else -> 1
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        val showLatest = hasLatestSection()
        return when {
            // Returns zero-based ids. With the latest section on, 0, 2 and 4 are titles, 1 is
            // packs, 3 is the strip, and 5 onward are stickers. Without it, stickers start at 3.
            position == 0 || position == 2 || (showLatest && position == 4) -> ViewType.TYPE_TITLE - 1
            position == 1 -> ViewType.TYPE_PACKS - 1
            showLatest && position == 3 -> ViewType.TYPE_LATEST - 1
            else -> ViewType.TYPE_STICKER - 1
        }
    }

    internal fun hasLatestSection(): Boolean {
        // isLatestStickerVisible alone is not enough: an empty latestList also hides both latest
        // rows.
        return isLatestStickerVisible && this.latestList.isNotEmpty()
    }
    internal fun toDataPosition(position: Int): Int {
        // Turns an adapter position into a stickerList index. Position 7 is sticker 2 with the
        // latest rows and sticker 4 without them.
        return if (hasLatestSection()) position - 5 else position - 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val screenWidth = ScreenUtils.screenWidth
        val availableWidth = screenWidth - ScreenUtils.dpToPx(8) * 2
        // Three columns with 24dp of gaps inside 8dp side margins. If the screen is 1080 and
        // dpToPx gives 24 and 72, the width is (1032 - 72) / 3 = 320.
        stickerWidth = ((availableWidth - ScreenUtils.dpToPx(24)) / 3f).toInt()

        return when(viewType) {
            ViewType.TYPE_TITLE - 1 -> TitleViewHolder(parent)
            ViewType.TYPE_PACKS - 1 -> PackListViewHolder(parent)
            ViewType.TYPE_LATEST - 1 -> LatestViewHolder(parent)
            else -> StickerItemViewHolder(parent)
        }
    }

    /**
     * Number of header rows ahead of the first sticker.
     */
    internal fun selectStep(): Int {
        return if (hasLatestSection()) {
            5
        } else {
            3
        }
    }

    override fun getItemCount(): Int {
        val base = selectStep()
        val stickerCount: Int = stickerList.size
        // With the latest section on and 10 stickers this returns 15; with it off, 13.
        return base + stickerCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that are not BaseViewHolder subclasses are left unbound.
        if (holder is BaseViewHolder<*>) {
            when (getItemViewType(position)) {
                ViewType.TYPE_TITLE - 1 -> {
                    // Position 0 reads "Trending Pack" and position 2 reads "Latest" only when the
                    // latest rows exist. Any other title row, meaning position 2 without them or
                    // position 4 with them, reads "Trending".
                    val showAll = position == 2 && hasLatestSection()
                    val titleText = when {
                        position == 0 -> "Trending Pack"
                        showAll -> "Latest"
                        else -> "Trending"
                    }
                    var h = holder as TitleViewHolder
                    h.titleView.text = titleText
                    h.text_more.visibility = if (showAll) View.VISIBLE else View.GONE
                    // The more link gets a listener only on the "Latest" title.
                    if (h.text_more.visibility == View.VISIBLE){
                        h.text_more.setOnClickListener(TitleClickListener(h))
                    }
                }
                ViewType.TYPE_PACKS - 1 -> {
                    val h = holder as PackListViewHolder
                    val packs: List<StickerPackNet> = this.packList
                    // Set up once per holder: after its adapter is attached, later changes to
                    // packList do not reach this row.
                    if (h.packRecyclerView.adapter == null && packs.isNotEmpty()) {
                        h.adapter.packs.addAll(packs)
                        h.adapter.packWidth = ScreenUtils.dpToPx(h.packRecyclerView.context, 120)
                        h.adapter.listener =
                            PackListListener(
                                h
                            )
                        h.packRecyclerView.adapter = h.adapter
                        h.packRecyclerView.layoutManager =
                            LinearLayoutManager(
                                h.packRecyclerView.context,
                                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
                                false
                            )
                    }
                }
                ViewType.TYPE_LATEST - 1 -> {
                    val h = holder as LatestViewHolder
                    val stickers: List<StickerNet>  = this.latestList
                    // Same once-per-holder rule as the pack row; later changes to latestList are
                    // not copied in.
                    if (h.recyclerView.adapter == null && !stickers.isEmpty()) {
                        h.adapter.setItemSize(h.itemWidth, h.itemWidth)
                        h.adapter.addStickers(stickers)
                        h.adapter.onItemClick =
                            LatestStickerClick
                        h.recyclerView.adapter = h.adapter
                        h.recyclerView.layoutManager =
                            LinearLayoutManager(
                                h.recyclerView.context,
                                androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
                                false
                            )
                    }
                    // Reassigned and rewired on every bind of this row, so the callbacks always
                    // reach this adapter and capture the strip's current position.
                    trendingAdapter=h.adapter
                    // Selecting in the strip clears any grid selection.
                    trendingAdapter?.onItemSelected = {
                        pendingPosition = position
                        clearSelection(this)
                    }
                    // The strip routes uninstalled stickers to download and installed ones to
                    // open, matching the add button in the grid.
                    trendingAdapter?.onNotInstalledClick = { sticker ->
                        pendingPosition = position
                        onDownloadClick?.invoke(sticker)
                    }
                    trendingAdapter?.onInstalledClick = { sticker:StickerNet->
                        pendingPosition = position
                        onOpenClick?.invoke(sticker)
                    }
                    trendingAdapter?.onFavoriteChanged = { sticker: StickerNet ->
                        pendingPosition = position
                        onFavoriteClick?.invoke(sticker)
                    }
                    trendingAdapter?.permissionRequester=permissionHandler
                }
                else -> {
                    // Safe only because getItemViewType sent this position past the header rows.
                    val dataPosition = toDataPosition(position)
                    val sticker: StickerNet = stickerList[dataPosition]

                    var h = holder as StickerItemViewHolder
                    h.bind(sticker)
                    h.setItemSize(stickerWidth, stickerWidth)

                    // Deselects the previous grid sticker, toggles this one, records it, clears
                    // any strip selection, then redraws this row.
                    h.setOnImageClick {
                        if (selectedPosition >= 0 && selectedPosition != dataPosition) {
                            var data: StickerNet = stickerList[selectedPosition]
                            data.select = !data.select
                            // Converts the data index back to an adapter position. With the latest
                            // rows, index 2 redraws row 7.
                            notifyItemChanged(selectedPosition + selectStep())
                        }
                        // Clicking the same sticker again flips its flag back while
                        // selectedPosition stays on it.
                        sticker.select = !sticker.select
                        pendingPosition = position
                        selectedPosition=dataPosition
                        trendingAdapter?.run {
                            if (this.selectedPosition >= 0) {
                                setItemSelected(this.selectedPosition, false)
                                this.selectedPosition = -1
                            }
                        }
                        notifyItemChanged(position)
                        UiEventReporter.reportCardClick(PageType.HOME, TabType.MAIN_STICKER,ContentType.STICKER, sticker.id)
                    }
                    // Installed stickers open; others start a download. Either way the row is
                    // recorded in pendingPosition first.
                    h.setOnAddClick {
                        pendingPosition = position
                        if (sticker.isInstalled) {
                            onOpenClick?.invoke(sticker)
                        } else {
                            onDownloadClick?.invoke(sticker)
                        }
                    }
                    h.setOnMoreClick { context: Context ->
                        pendingPosition = position
                        // pendingPosition was just set to this row, so this resolves to the bound
                        // sticker.
                        selectedSticker =  stickerList[toDataPosition(pendingPosition)]

                        // Without permission, the handler is notified and the sticker is kept in
                        // pendingInstallSticker instead of showing the menu.
                        if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionHandler?.onResult(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            pendingInstallSticker = selectedSticker
                        } else {
                            UiEventReporter.reportMoreClick(PageType.HOME, TabType.MAIN_STICKER)

                            showShareMenu(context, selectedSticker!!)
                        }
                    }
                }
            }
        }
    }

    fun showShareMenu(activity: Context, sticker: StickerNet) {
        statsParams.contentId = sticker.id.toString()
        ShareActions.shareSticker(activity, sticker, statsParams) { action ->
            when {
                action == SharePackage.REPORT -> {
                    EmailReportHelper.sendReport(activity, sticker.id, "Sticker")
                }
                action == SharePackage.VIEW_MORE -> {
                    StickerManager.openStickerDetail(activity, sticker)
                }
                action == SharePackage.FAVORITE -> {
                    onFavoriteClick?.invoke(sticker)
                }
                action == SharePackage.UNFAVORITE -> {
                    onFavoriteClick?.invoke(sticker)
                }
            }
        }
    }
    companion object{
        /**
         * Copies install and favor state onto the first grid entry with the same id, clears its
         * selection and resets selectedPosition. It then does the same in the strip adapter, if
         * one is bound.
         */
        fun applyInstallState(adapter: StickerFeedAdapter, sticker: StickerNet) {
            DebugLog.error(adapter,"执行刷新")
            for (i in 0 until adapter.stickerList.size) {
                if (adapter.stickerList[i].id == sticker.id) {
                    DebugLog.error(adapter,"执行刷新 in in in")
                    adapter.stickerList[i].isInstalled = sticker.isInstalled
                    adapter.stickerList[i].favor = sticker.favor
                    adapter.stickerList[i].select = false
                    adapter.notifyDataSetChanged()
                    adapter.selectedPosition = -1
                    // Stops at the first match, so duplicate ids further down keep their old
                    // state.
                    break
                }
            }

            // Returns after the first matching strip sticker; when none match, the strip is not
            // redrawn.
            adapter.trendingAdapter?.run {
                for (i in 0 until stickers.size) {
                    if (stickers[i].id == sticker.id) {
                        stickers[i].favor = sticker.favor
                        stickers[i].isInstalled = sticker.isInstalled
                        stickers[i].select = false
                        selectedPosition=-1
                        notifyDataSetChanged()
                        return
                    }
                }
            }
        }

        /**
         * Clears the grid selection, used when the strip takes over selection.
         */
        fun clearSelection(adapter: StickerFeedAdapter) {
            if (adapter.selectedPosition >= 0) {
                var data: StickerNet = adapter.stickerList[adapter.selectedPosition]
                // When the selected entry's flag is already false, selectedPosition and
                // pendingPosition are left as they are.
                if (data.select) {
                    data.select = false
                    adapter.pendingPosition = -1
                    adapter.notifyItemChanged(adapter.selectedPosition + adapter.selectStep())
                    adapter.selectedPosition = -1
                }
            }
        }
    }
}
