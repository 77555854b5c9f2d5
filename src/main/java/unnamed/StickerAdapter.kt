/*
 * Shows a list of stickers as fixed-size cells and turns taps on each cell into callbacks for the
 * screen that owns the adapter. Each bind wires three click handlers: the image tap moves the
 * single selection, the add button branches on whether the sticker is installed, and the more
 * button checks storage permission before opening a share sheet whose chosen action is sent back
 * out. selectedPosition is shared by all three handlers, and the tracker is a single object reused
 * by every more-click.
 */
package unnamed

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quadetec.sticker.business.sticker.bean.StickerNet

class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All callbacks are nullable and are called with ?.invoke, so any left unset is simply
     * skipped.
     */
    var onFavoriteChanged: ((sticker: StickerNet) -> Unit)? = null

    var onInstalledClick: ((sticker: StickerNet) -> Unit)? = null

    var onNotInstalledClick: ((sticker: StickerNet) -> Unit)? = null

    var onItemClick: ((sticker: StickerNet) -> Unit)? = null

    var onItemSelected: (() -> Unit)? = null

    /**
     * Holds the sticker whose more-click was stopped by a missing storage permission.
     */
    private var pendingSticker: StickerNet? = null
    private var recyclerView: RecyclerView? = null
    val stickers = mutableListOf<StickerNet>()
    /**
     * -1 means nothing selected; every click handler overwrites it with the position captured when
     * the row was bound.
     */
    var selectedPosition = -1
    /**
     * Sizes are applied only in onCreateViewHolder, so a later setItemSize call reaches only
     * holders created after it.
     */
    private var itemWidth = ScreenUtils.dpToPx(88)
    private var itemHeight = ScreenUtils.dpToPx(88)
    /**
     * One event object is shared by all rows; its contentId is overwritten on each more-click
     * before sharing.
     */
    private val tracker = ContentViewEvent(PageType.HOME.className, TabType.MAIN_STICKER, ContentType.STICKER, "")
    var permissionRequester: PermissionRequester? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StickerItemViewHolder(parent).apply {
            setItemSize(itemWidth, itemHeight)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates StickerItemViewHolder, so this cast holds.
        holder as StickerItemViewHolder
        val sticker = stickers[position]
        holder.bind(sticker)
        holder.setOnImageClick {
            // The new state is read before the old selection is cleared, so tapping the selected
            // row deselects it: with row 2 selected, tapping 2 gives false, while tapping 5 clears
            // 2 and selects 5.
            val select = !sticker.select

            //更新选中
            if (selectedPosition != -1) {
                setItemSelected(selectedPosition, false)
            }
            setItemSelected(position, select)
            selectedPosition = position

            //回调
            onItemSelected?.invoke()
            onItemClick?.invoke(sticker)
        }
        holder.setOnAddClick {
            selectedPosition = position
            if (sticker.isInstalled) {
                onInstalledClick?.invoke(sticker)
            } else {
                onNotInstalledClick?.invoke(sticker)
            }
        }
        holder.setOnMoreClick { context ->
            selectedPosition = position
            // 检查权限
            if (!PermissionUtil.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The sticker is stored here and the share sheet is not opened on this tap.
                permissionRequester?.onResult(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                pendingSticker = sticker
            } else {
                //[bi]
                UiEventReporter.reportMoreClick(PageType.HOME, TabType.MAIN_STICKER)
                tracker.contentId = sticker.id.toString()
                //分享操作
                ShareActions.shareSticker(context, sticker, tracker) {
                    // FAVORITE and UNFAVORITE both call the same callback without saying which was
                    // chosen.
                    if (it == SharePackage.REPORT) {
                        EmailReportHelper.sendReport(context, sticker.id, "Sticker")
                    } else if (it == SharePackage.VIEW_MORE) {
                        StickerManager.openStickerDetail(context, sticker)
                    } else if (it == SharePackage.FAVORITE) {
                        onFavoriteChanged?.invoke(sticker)
                    } else if (it == SharePackage.UNFAVORITE) {
                        onFavoriteChanged?.invoke(sticker)
                    }
                }
            }
        }
    }

    override fun getItemCount() = stickers.size

    fun setItemSelected(position: Int, selected: Boolean) {
        stickers[position].select = selected
        notifyItemChanged(position)
    }

    fun clearSelection() {
        if (selectedPosition >= 0) {
            // selectedPosition is left unchanged, so the next image tap clears this row again
            // before selecting.
            stickers[selectedPosition].select = false
            notifyItemChanged(selectedPosition)
        }
    }

    fun addStickers(dataList: List<StickerNet>) {
        stickers.addAll(dataList)
        // Appends rather than replaces, and rebinds every row.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept only while attached; reset to null on detach.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun setItemSize(width: Int, height: Int) {
        itemWidth = width
        itemHeight = height
    }
}
