/*
 * Drives a four-span grid in which each pack title row is followed by its sticker cells, with an
 * optional usage-guide header at position zero. setData copies the list and counts the stickers of
 * each pack in packSizes, keyed by pack identifier. getItemViewType, getItemCount,
 * onBindViewHolder and spanSizeLookup all shift positions by one while hasHeader is true. A long
 * press on a sticker enters edit mode, and later taps go through toggleSelection, which keeps
 * selectedStickers and each pack's selectedCount in step. isSelectable then checks those counts
 * against a floor of three stickers per pack.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.business.sticker.bean.StickerWrapper

class StickerPackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called from a pack row's add button with the title wrapper and its dataList index, not its
     * adapter position.
     */
    var onStickerClick : ((StickerWrapper, Int) -> Unit)? = null
    var onStickerReorderClick : ((StickerWrapper, Int) -> Unit)? = null
    /**
     * Receives the size of selectedStickers after every toggle.
     */
    var onSelectionChanged : ((Int) -> Unit)? = null
    /**
     * Called after a long press has switched edit mode on.
     */
    var onEditModeEntered : (() -> Unit)? = null
    val columnCount = 2
    /**
     * Read at construction and again in refreshCallback; while true, adapter position 0 is the
     * guide header and data index equals position minus one.
     */
    var hasHeader = UsageGuideHelper.isFirstShow(columnCount)
    //创建数据集合
    private val dataList = java.util.ArrayList<StickerWrapper>()

    private var editMode = false
    /**
     * Filled and emptied only together with the matching SizeWrapper.selectedCount in
     * toggleSelection; binding uses membership here to show the select cover.
     */
    val selectedStickers: MutableList<StickerWrapper> = ArrayList()

    /**
     * Type codes returned by getItemViewType; viewTypeAdd marks the guide header.
     */
    private val viewTypePack = 1
    private val viewTypeSticker = 2
    private val viewTypeAdd = 3

    /**
     * Per pack identifier, size counts wrappers that carry both packInfo and a sticker, and
     * selectedCount counts those now selected.
     */
    val packSizes = mutableMapOf<String, SizeWrapper>()

    private val itemPadding: Int

    init {
        // Computed once from two 8 dp values and a count of 4, then passed to setSquareSize for
        // every sticker cell.
        itemPadding = ScreenUtils.calcItemWidth(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), 4)
    }

    //刷新数据
    fun setData(list: List<StickerWrapper>) {
        // Recounts from scratch. For three stickers of one pack, the first creates a SizeWrapper
        // whose size already starts at 1, and the next two raise it to 3.
        dataList.clear()
        dataList.addAll(list)
        packSizes.clear()
        if (dataList.isNotEmpty()) {
            dataList.forEach {
                if (it.packInfo != null && it.sticker != null) {
                    val packID: String = it.packInfo!!.identifier
                    if (!packSizes.keys.contains(packID)) {
                        packSizes[packID] = SizeWrapper()
                    } else {
                        packSizes[packID]!!.size += 1
                    }
                }
            }
        }
        // A full refresh is needed because both the rows and the pack counts may have changed.
        notifyDataSetChanged()
    }

    fun setEditMode(on: Boolean) {
        editMode = on
        // Leaving edit mode drops the selection list and every isSelected flag so the next edit
        // session starts with no stickers selected.
        if (!on) {
            selectedStickers.clear()
            for (sticky in dataList) {
                sticky.isSelected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * With a header, position 0 is the header and position 5 reads dataList[4]; wrappers with
     * isLetter are pack title rows.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasHeader) {
            if (position == 0) return viewTypeAdd
            return if (dataList[position - 1].isLetter) {
                viewTypePack
            } else {
                viewTypeSticker
            }
        }
        return if (dataList[position].isLetter) {
            viewTypePack
        } else {
            viewTypeSticker
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeAdd) {
            // The header holder gets refreshCallback so it can make the adapter re-check whether
            // the guide should still show.
            return createHowToUseHolder(this, parent.context, columnCount, refreshCallback)
        } else if (viewType == viewTypePack) {
            holder = PackViewHolder(LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_recycler_pack, parent, false))
        } else {
            holder = StickerViewHolder(LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_recycler_sticker, parent, false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        if (hasHeader) {
            return dataList.size + 1
        } else {
            return dataList.size
        }
    }

    /**
     * Rereads isFirstShow and redraws everything, since dropping the header changes the item count
     * and every position.
     */
    private val refreshCallback = fun() {
        hasHeader = UsageGuideHelper.isFirstShow(columnCount)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Index into dataList, using the same one-row offset as getItemViewType.
        val actualPosition = if (hasHeader) {
            position - 1
        } else {
            position
        }

        val itemType = getItemViewType(position)

        if (itemType == viewTypePack) {
            val stickerWrapper = dataList[actualPosition]
            val packViewHolder = holder as PackViewHolder
            packViewHolder.packNameView.text = stickerWrapper.packInfo?.name
            packViewHolder.packIconView.setImageURI(StickerManager.getPackIconUrl(stickerWrapper.packInfo))
            packViewHolder.addItemLayout.setOnClickListener {
                onStickerClick?.invoke(stickerWrapper, actualPosition)
            }

            packViewHolder.reorderLayout.setOnClickListener {
                onStickerReorderClick?.invoke(stickerWrapper, actualPosition)
            }

            if (stickerWrapper.isPackInstalled) {
                ViewUtils.setBackgroundRes(packViewHolder.addItemLayout, R.drawable.plus_installed_shape)
                ViewUtils.setImageRes(packViewHolder.addIcon, R.drawable.ic_carbon_checkmark)
            } else {
                ViewUtils.setBackgroundRes(packViewHolder.addItemLayout, R.drawable.plus_uninstalled_shape)
                ViewUtils.setImageRes(packViewHolder.addIcon, R.drawable.ic_carbon_add)
            }

            // Shows the pack's sticker count after a dot, for example " · 12".
            packViewHolder.childrenCountView.text = " · " + stickerWrapper.childrenStickerSize
            // The divider above a title row is hidden only for the first data row.
            packViewHolder.topLineView.visibility = if (actualPosition == 0) View.GONE else View.VISIBLE
            // The add button shows only outside edit mode, and only for packs that are not
            // installed.
            packViewHolder.addItemLayout.visibility = if (editMode || stickerWrapper.isPackInstalled) View.GONE else View.VISIBLE
            packViewHolder.reorderLayout.visibility = if (editMode) View.GONE else View.VISIBLE
        } else if (itemType == viewTypeSticker) {
            val stickerWrapper = dataList[actualPosition]
            if (holder is StickerViewHolder && stickerWrapper.sticker != null) {
                holder.stickerImage.setImageURI(StickerManager.getStickerFileUri(stickerWrapper.sticker))

                // Outside edit mode a long press vibrates, preselects the pressed sticker when its
                // pack allows it, then turns edit mode on. It returns true to consume the press;
                // in edit mode it returns false and leaves taps to the click handler.
                holder.stickerImage.setOnLongClickListener {
                    if (!editMode) {
                        VibratorHelper.vibrate()
                        if (isSelectable(actualPosition)) {
                            stickerWrapper.isSelected = true
                            toggleSelection(this, stickerWrapper, actualPosition)
                        }
                        setEditMode(true)
                        onEditModeEntered?.invoke()
                        return@setOnLongClickListener true
                    }
                    false
                }

                holder.stickerImage.setOnClickListener {
                    DebugLog.error(this, "holder.image_item isEditMode:$editMode")
                    // In edit mode a tap flips selection when allowed; otherwise it only redraws,
                    // which refreshes the disabled look.
                    if (editMode) {
                        if (isSelectable(actualPosition)) {
                            stickerWrapper.isSelected = !stickerWrapper.isSelected
                            toggleSelection(this, stickerWrapper, actualPosition)
                        } else {
                            notifyDataSetChanged()
                        }
                    }
                }

                if (editMode) {
                    // Selectable stickers show a checkbox and unselectable ones a disable cover.
                    // The select cover follows membership in selectedStickers rather than the
                    // isSelected flag.
                    val select = isSelectable(actualPosition)
                    holder.selectIcon.visibility = if (select) View.VISIBLE else View.GONE
                    ViewUtils.setImageRes(holder.selectIcon,
                            if (stickerWrapper.isSelected) R.drawable.ic_checkbox_on else R.drawable.ic_checkbox_off)
                    holder.disableCover.visibility = if (select) View.GONE else View.VISIBLE
                    holder.selectCover.visibility = if (selectedStickers.contains(stickerWrapper)) View.VISIBLE else View.GONE
                } else {
                    holder.selectIcon.visibility = View.GONE
                    holder.selectCover.visibility = View.GONE
                    holder.disableCover.visibility = View.GONE
                }
                holder.layoutManagerItem.setSquareSize(itemPadding)
            }
        }
    }

    /**
     * Default stickers and packs of three or fewer are never selectable. Otherwise a sticker
     * qualifies if it is already selected, so it can be unselected, or if more than three stay
     * unselected. Example: with size 6 and selectedCount 2, 6 - 2 = 4 > 3 gives true; at
     * selectedCount 3 only selected stickers qualify, so three stay unselected.
     */
    fun isSelectable(position : Int) : Boolean {
        val stickerWrapper = dataList[position]
        val sizeWrapper : SizeWrapper = getSizeWrapper(position)
        DebugLog.error(this, "sizeWrapper:" + sizeWrapper)
        var isSelectable = false
        if (stickerWrapper.isDefault || sizeWrapper.size <= 3) {

            isSelectable = false
        } else if (selectedStickers.contains(stickerWrapper)
                || sizeWrapper.size - sizeWrapper.selectedCount > 3) {

            isSelectable = true
        }
        return isSelectable;
    }

    internal inner class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var packNameView: TextView = itemView.findViewById(R.id.text)

        var addItemLayout: View = itemView.findViewById(R.id.add_item)
        var addIcon : ImageView = itemView.findViewById(R.id.add_icon)

        var packIconView: com.facebook.drawee.view.SimpleDraweeView = itemView.findViewById(R.id.pack_icon)
        var reorderLayout: View = itemView.findViewById(R.id.mode_reorder)
        var childrenCountView: TextView = itemView.findViewById(R.id.children_count)
        var topLineView: View = itemView.findViewById(R.id.top_line)
    }

    internal inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var stickerImage: SimpleDraweeView = itemView.findViewById(R.id.sticker_image)
        var selectCover: View = itemView.findViewById(R.id.select_cover)
        var disableCover: View = itemView.findViewById(R.id.disable_cover)
        var layoutManagerItem: View = itemView.findViewById(R.id.layout_manager_item)
        var selectIcon: ImageView = itemView.findViewById(R.id.sticker_select_icon)
    }


    /**
     * Both non-null assertions throw when the row has no packInfo or its identifier was not
     * counted by setData, so call this only for sticker rows.
     */
    private fun getSizeWrapper(position: Int): SizeWrapper {
        val packInfo : PackInfo = dataList[position].packInfo!!
        return packSizes[packInfo.identifier]!!
    }

    /**
     * Mutable counter compared by value. size starts at 1 because setData creates it on the first
     * sticker it sees for a pack.
     */
    class SizeWrapper {
        var size = 1
        var selectedCount = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SizeWrapper) return false

            if (size != other.size) return false
            if (selectedCount != other.selectedCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = size
            result = 31 * result + selectedCount
            return result
        }

        override fun toString(): String {
            return "SizeWrapper(size=$size, select=$selectedCount)"
        }

    }

    // Header and pack title rows span the full grid width of 4
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Header and title rows take all 4 spans and stickers take 1, so each grid row holds four
        // stickers. Without a header, positions outside dataList fall back to 1 instead of
        // indexing the list.
        override fun getSpanSize(position: Int): Int {
            if (hasHeader) {
                if (position == 0) {
                    return 4
                } else if (dataList[position - 1].isLetter) {
                    return 4
                } else {
                    return 1
                }
            } else {
                return if (position in 0..(dataList.size - 1)) {
                    if (dataList[position].isLetter) {
                        4
                    } else {
                        1
                    }
                } else {
                    1
                }
            }
        }
    }

    companion object {
        /**
         * Applies the wrapper's current isSelected flag, so callers set the flag first. The
         * contains checks stop repeated calls from counting the same sticker twice in
         * selectedCount. The method then reports the new total and redraws the list.
         */
        fun toggleSelection(adapter: StickerPackAdapter, wrapper: StickerWrapper, position : Int) {
            if (wrapper.isSelected) {
                if (!adapter.selectedStickers.contains(wrapper)) {
                    adapter.getSizeWrapper(position).selectedCount += 1
                    adapter.selectedStickers.add(wrapper)
                }
            } else if (wrapper in adapter.selectedStickers) {
                adapter.getSizeWrapper(position).selectedCount -= 1
                adapter.selectedStickers.remove(wrapper)
            }
            adapter.onSelectionChanged?.invoke(adapter.selectedStickers.size)
            adapter.notifyDataSetChanged()
        }
    }

}
