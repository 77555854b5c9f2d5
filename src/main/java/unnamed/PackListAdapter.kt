/*
 * Shows sticker packs as cards, each with a title and four preview images. Each holder works out
 * its card and preview sizes once, from packWidth, when it is created. Every bind then applies
 * those sizes. A card click goes through a PackClickListener to the listener, carrying that pack.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet

class PackListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by index in onBindViewHolder and again by PackClickListener when a card is clicked.
     * Nothing here calls notify, so whoever changes the list has to.
     */
    internal val packs = mutableListOf<StickerPackNet>()
    /**
     * While null, card clicks are ignored.
     */
    internal var listener: PackClickCallback? = null
    var packWidth = 0

    interface PackClickCallback {
        fun onPackClick(pack: StickerPackNet)
    }
    /**
     * This is the default width, and StickerFeedAdapter overwrites it before attaching. packWidth is
     * read only in onCreateViewHolder, so changing it later does not resize existing holders.
     */
    init { packWidth = ScreenUtils.dpToPx(120) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder = PackViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.item_sticker_pack_card, parent, false)).apply {
            packWidth = this@PackListAdapter.packWidth
            // Height keeps a 151:120 ratio to the width, plus 4dp. For example, packWidth 360
            // gives 453 plus dpToPx(4).
            cardHeight = (packWidth * 151f / 120f).toInt() + ScreenUtils.dpToPx(4)
            // Two previews per row with three spacing gaps taken out. For example, packWidth 360
            // and spacing 12 give (360 - 36) / 2 = 162.
            imageSize = ((packWidth - PackViewHolder.defaultSpacing() * 3f) / 2f).toInt()
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i1: Int) {
        var viewHolder = viewHolder as PackViewHolder
        var pack: StickerPackNet = packs[i1]
        viewHolder.titleView.setText(pack.name)

        var packList: List<StickerNet>? = pack.stickers
        // Previews are set only when the pack has at least four stickers. With fewer stickers, or
        // a null list, all four are cleared.
        if (packList != null && packList.size >= 4) {
            viewHolder.iconView1.setImageURI(packList.get(0).urlLink)
            viewHolder.iconView2.setImageURI(packList.get(1).urlLink)
            viewHolder.iconView3.setImageURI(packList.get(2).urlLink)
            viewHolder.iconView4.setImageURI(packList.get(3).urlLink)
        } else {
            // A recycled card drops the previous pack's previews.
            viewHolder.iconView1.setImageURI(null as String?)
            viewHolder.iconView2.setImageURI(null as String?)
            viewHolder.iconView3.setImageURI(null as String?)
            viewHolder.iconView4.setImageURI(null as String?)
        }
        // Sizes come from the values fixed when the holder was created, so a recycled card keeps
        // them whatever pack it shows.
        PackViewHolder.setSize(viewHolder.cardView, viewHolder.packWidth, viewHolder.cardHeight)
        PackViewHolder.setSize(viewHolder.iconView1, viewHolder.imageSize, viewHolder.imageSize)
        PackViewHolder.setSize(viewHolder.iconView2, viewHolder.imageSize, viewHolder.imageSize)
        PackViewHolder.setSize(viewHolder.iconView3, viewHolder.imageSize, viewHolder.imageSize)
        PackViewHolder.setSize(viewHolder.iconView4, viewHolder.imageSize, viewHolder.imageSize)

        // A new listener is made on each bind, so its captured position matches the pack now
        // shown.
        viewHolder.cardView.setOnClickListener(
            PackClickListener(this,
            i1
        ))
    }

    override fun getItemCount(): Int {
        return packs.size
    }
}
