/*
 * Fills a four-column grid from items, using one layout for every cell. Callers change items
 * directly and must notify the adapter themselves.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Single-layout grid of stored stickers. Each image uri comes from StickerManager.
 */
class StickerManagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<Sticker>()
    var manageMode: Boolean = false
    /**
     * Square cell width for four columns with 8dp spacing, the same as the network sticker grid.
     */
    private val itemSize = ScreenUtils.calcItemWidth(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), 4)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sticker_store_1, parent, false)
        return ManagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates ManagerViewHolder.
        holder as ManagerViewHolder
        // The uri is looked up on every bind, so it is whatever StickerManager returns for that
        // sticker at that moment.
        holder.image.setImageURI(StickerManager.getStickerFileUri(items[position]))
        holder.card.setSquareSize(itemSize)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class  ManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val image: SimpleDraweeView = itemView.findViewById(R.id.image_manager_sticker)
        val card: View = itemView.findViewById(R.id.card_manager_item)
    }
}
