/*
 * A four-column grid of remote sticker images loaded by url, always followed by one full-width
 * footer. setData replaces the whole list. A tap records selectedPosition, reports the sticker and
 * its position, then redraws every cell. spanSizeLookup has to be set on the GridLayoutManager so
 * the footer spans all four columns.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.business.sticker.bean.StickerNet

class NetStickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onStickerClick: ((StickerNet, Int) -> Unit)? = null
    val stickers = mutableListOf<StickerNet>()
    /**
     * Square cell width for four columns with 8dp spacing.
     */
    private val itemSize: Int = ScreenUtils.calcItemWidth(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), 4)

    var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // footer
            0 -> {
                // View type 0 is the footer: a plain TextView, 60dp tall, with no text set.
                FooterViewHolder(TextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(0, ScreenUtils.dpToPx(parent.context, 60))
                })

            }
            else -> NetStickerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_store, parent, false)
            )

        }
    }

    fun setData(data: List<StickerNet>) {
        stickers.clear()
        stickers.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * The extra slot is the footer, so even an empty list has one item.
     */
    override fun getItemCount() = stickers.size + 1

    override fun getItemViewType(position: Int): Int {
        // Any position past the last sticker is the footer; with 5 stickers, position 5 has type
        // 0.
        return if (position > stickers.size - 1) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != 0) {
            val stickerHolder = holder as NetStickerViewHolder
            stickerHolder.image.setImageURI(stickers[position].urlLink)
            stickerHolder.image.setOnClickListener {
                // The callback gets the position captured at bind time and runs before the full
                // redraw.
                selectedPosition = position
                onStickerClick?.invoke(stickers[position], position)
                notifyDataSetChanged()
            }
            stickerHolder.layout.setSquareSize(itemSize)
        }
    }

    /**
     * This has to agree with getItemViewType: the footer takes all 4 spans and each sticker takes
     * 1.
     */
    var spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position > stickers.size - 1) {
                4
            } else {
                1
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NetStickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.image_store_sticker)
        private val cardLayout: View = itemView.findViewById(R.id.item_img_card)
        val layout: View = itemView.findViewById(R.id.layout_sticker_item)


    }
}
