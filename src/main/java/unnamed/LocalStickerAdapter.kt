/*
 * Grid adapter for local stickers. It mixes full-width date rows (letters), sticker cells and an
 * optional usage-guide header at position 0. When showHeader is true, every adapter position is
 * one ahead of its index in stickers. getItemViewType, getStickerAt, getItemCount and
 * LocalSpanSizeLookup all apply that same offset. A tap highlights a single cell through
 * selectedPosition. A long press starts a selection mode in which taps add stickers to
 * selectedStickers or take them out.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.business.sticker.bean.LocalSticker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocalStickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Called only from the add icon, only outside selection mode, with the sticker bound to that
     * cell.
     */
    var onStickerClick: ((LocalSticker)->Unit)? = null
    /**
     * Receives the size of selectedStickers after each toggle in selection mode.
     */
    var onSelectionCountChanged:((Int)->Unit)? = null
    /**
     * Called after a long press has switched the adapter into selection mode.
     */
    var onSelectionStarted:(()->Unit)? = null
    val stickers = mutableListOf<LocalSticker>()
    private var selectionMode: Boolean = false
    /**
     * The stickers chosen in selection mode. updateSelection keeps this set in step with each
     * sticker's isChooseSelected flag.
     */
    val selectedStickers = mutableSetOf<LocalSticker>()
    /**
     * Adapter position, header included, of the single highlighted cell, or NO_POSITION when no
     * cell is highlighted.
     */
    var selectedPosition = RecyclerView.NO_POSITION
    private val dateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
    /**
     * Cell width for a three-column grid with 8dp spacing. Each sticker card is forced to a square
     * of this size.
     */
    private val itemSize: Int = ScreenUtils.calcItemWidth(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), SPAN_COUNT)

    private val spanCount = SPAN_COUNT
    private var showHeader = UsageGuideHelper.isFirstShow(spanCount)
    /**
     * Passed to the header as its close callback. It checks isFirstShow again and redraws
     * everything, because hiding the header moves every position back by one.
     */
    private val toggleHeader : () -> Unit = {
        showHeader = UsageGuideHelper.isFirstShow(spanCount)
        refreshItems()
    }

    /**
     * Entering or leaving selection mode clears the highlight. Leaving also empties
     * selectedStickers and clears every sticker's flag. The whole list is then redrawn so the
     * check marks appear or vanish.
     */
    fun setSelectionMode(active: Boolean) {
        selectionMode = active
        selectedPosition = RecyclerView.NO_POSITION
        if (!active) {
            selectedStickers.clear()
            stickers.forEach {
                it.isChooseSelected = false
            }
        }
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_LETTER = 1
        private const val TYPE_STICKER = 2
        private const val TYPE_HEADER = 3
        private const val SPAN_COUNT = 3
    }

    /**
     * With the header shown, position 0 is the header and position p reads stickers[p - 1]; for
     * example, position 3 reads stickers[2]. Letters become date rows and all other stickers
     * become sticker cells.
     */
    override fun getItemViewType(position: Int): Int {
        return if (showHeader) {
            when (position) {
                0 -> {
                    TYPE_HEADER
                }

                else -> {
                    val sticker = stickers[position - 1]
                    if (sticker.isLetter)
                        TYPE_LETTER
                    else
                        TYPE_STICKER
                }
            }
        } else {

            val sticker = stickers[position]
            if (sticker.isLetter)
                TYPE_LETTER
            else
                TYPE_STICKER

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The header holder gets toggleHeader, so closing the guide removes the header from
            // this list.
            TYPE_HEADER -> createHowToUseHolder(this,parent.context,spanCount, toggleHeader)
            TYPE_LETTER -> LetterViewHolder(inflateView(parent, R.layout.item_sticker_letter))
            else -> StickerViewHolder(inflateView(parent, R.layout.item_sticker))
        }
    }

    private fun inflateView(group: ViewGroup, @LayoutRes layoutRes: Int) = LayoutInflater.from(group.context).inflate(layoutRes, group, false)

    override fun getItemCount() = if (showHeader) stickers.size + 1 else stickers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
            }

            TYPE_LETTER -> {
                val sticker = getStickerAt(position)
                val letterHolder = holder as LetterViewHolder
                // dateLong is cast to Long and formatted as month-day-year in the default locale.
                letterHolder.dateText.text = dateFormat.format(Date(sticker.dateLong as Long))
                if (position == (if (showHeader) 1 else 0)) { // 只有第一个的才显示
                    letterHolder.divider.visibility = View.VISIBLE
                } else {
                    letterHolder.divider.visibility = View.GONE
                }
            }

            else -> {
                val sticker = getStickerAt(position)
                val url = "file://" + sticker.uri
                val stickerHolder = holder as StickerViewHolder
                stickerHolder.image.setImageURI(url)
                // The card is forced square at itemSize, and the add icon is set to two fifths of
                // that size; for example, a 300px cell gives a 120px icon.
                stickerHolder.cardView.setSquareSize(itemSize)
                stickerHolder.addIcon.layoutParams.width = (itemSize * 2f / 5).toInt()
                stickerHolder.addIcon.layoutParams.height = (itemSize * 2f / 5).toInt()
                // The listener keeps this bind's position and sticker, so it uses those values
                // until the cell is bound again.
                stickerHolder.image.setOnClickListener {
                    // In selection mode, taps on installed stickers are ignored. Any other sticker
                    // flips its flag, updates selectedStickers, redraws its cell and reports the
                    // new count.
                    if (selectionMode) {
                        if (!sticker.isInstalled) {
                            sticker.isChooseSelected = !sticker.isChooseSelected
                            updateSelection(sticker)
                            refreshItem(position)
                            onSelectionCountChanged?.invoke(selectedStickers.size)
                        }
                    } else {
                        // The previously highlighted cell is redrawn first so its highlight
                        // clears. The tapped cell then becomes selectedPosition and is redrawn
                        // with the highlight.
                        if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition != position) {
                            val previousPosition = selectedPosition
                            selectedPosition = position
                            refreshItem(previousPosition)
                        }
                        selectedPosition = position
                        refreshItem(selectedPosition)
                    }
                }
                stickerHolder.image.setOnLongClickListener {
                    // Returning false while already in selection mode leaves the press to the
                    // click listener.
                    if (selectionMode) return@setOnLongClickListener false
                    // Only a sticker that is not installed is pre-chosen by the long press, but
                    // selection mode starts either way.
                    if (isStickerSelectable(position)) {
                        sticker.isChooseSelected = true
                        selectedStickers.add(sticker)
                    }
                    VibratorHelper.vibrate()
                    selectionMode = true
                    refreshItem(position)
                    onSelectionStarted?.invoke()
                    true
                }
                ViewUtils.setImageRes(
                    stickerHolder.addIcon,
                    if (sticker.isInstalled) R.drawable.ico_done else R.drawable.ico_add
                )
                ViewUtils.setImageRes(
                    stickerHolder.checkIcon,
                    if (sticker.isChooseSelected) R.drawable.ico_brown_select else R.drawable.ico_brown_unselect
                )
                // The check overlay shows only for chosen stickers in selection mode. The check
                // icon shows in that mode for every sticker that is not installed.
                stickerHolder.checkLayout.visibility =
                    if (selectionMode && sticker.isChooseSelected) View.VISIBLE else View.GONE
                stickerHolder.checkIcon.visibility = if (selectionMode && !sticker.isInstalled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                stickerHolder.installedIcon.visibility = if (sticker.isInstalled) View.VISIBLE else View.GONE
                // The highlight layout is visible only on the cell at selectedPosition.
                stickerHolder.chooseLayout.visibility =
                    if (selectedPosition == RecyclerView.NO_POSITION || selectedPosition != position){
                        View.GONE
                    } else{
                        View.VISIBLE
                    }
                stickerHolder.addIcon.setOnClickListener {
                    if (!selectionMode) onStickerClick?.invoke(sticker)
                }

            }
        }
    }

    /**
     * Turns an adapter position into an index in stickers by removing the header offset. With the
     * header shown, position 0 would give -1, so callers pass only sticker positions.
     */
    private fun getStickerAt(i: Int): LocalSticker {
        var index = i
        if (showHeader) {
            index = (i - 1)
        }
        return stickers[index]
    }

    /**
     * The contains check guards the removal; adding a sticker that is already in the set leaves
     * the set unchanged.
     */
    private fun updateSelection(sticker: LocalSticker) {
        if (sticker.isChooseSelected) {
            selectedStickers.add(sticker)
        } else if (selectedStickers.contains(sticker)) {
            selectedStickers.remove(sticker)
        }
    }

    /**
     * Takes the sticker at that adapter position off the list.
     */
    fun removeAt(position: Int) {
        // Negative positions such as NO_POSITION are ignored. A full refresh follows because every
        // later position moves up.
        if (position < 0) return
        stickers.remove(getStickerAt(position))
        refreshItems()
    }

    private fun isStickerSelectable(position: Int): Boolean {
        val sticker = getStickerAt(position)
        // Letters and installed stickers can never be chosen.
        return !sticker.isLetter && !sticker.isInstalled
    }

    private fun refreshItems() {
        notifyDataSetChanged()
    }

    private fun refreshItem(position: Int) {
        // Takes an adapter position, so the header slot is included.
        notifyItemChanged(position)
    }

    inner class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(R.id.text_sticker_local_name)
        val divider: View = itemView.findViewById(R.id.divider_sticker_local_name)
    }

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.sticker_img)
        val chooseLayout: View = itemView.findViewById(R.id.layout_choose)
        val addIcon: ImageView = itemView.findViewById(R.id.image_sticker_action_add)
        val checkIcon: ImageView = itemView.findViewById(R.id.sticker_item_check)
        val checkLayout: View = itemView.findViewById(R.id.layout_local_check)
        val installedIcon: ImageView = itemView.findViewById(R.id.image_already_added)
        val cardView: View = itemView.findViewById(R.id.card_local_sticker_item)

    }

    /**
     * Gives the header and letter rows all three spans and each sticker cell one span, using the
     * same header offset as the adapter. It can read the adapter's private showHeader because
     * Kotlin lets a nested class do that.
     */
    class LocalSpanSizeLookup(val adapter: LocalStickerAdapter) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (adapter.showHeader) {
                when (position) {
                    0 -> {
                        SPAN_COUNT
                    }

                    else -> {
                        val sticker = adapter.stickers[position - 1]
                        if (sticker.isLetter) {
                            SPAN_COUNT
                        } else {
                            1
                        }
                    }
                }
            } else{
                // A negative position gets one span instead of being used as an index into
                // stickers.
                if (position >= 0) {
                    val sticker = adapter.stickers[position]
                    if (sticker.isLetter) SPAN_COUNT else 1
                } else {
                    1
                }
            }
        }
    }

}
