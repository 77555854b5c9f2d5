/*
 * Shows favorite stickers in square cells and turns taps into expand, batch and share actions.
 * onBindViewHolder sets each row's views from flags on the StickerNet at that position. The select
 * flag expands a sticker's menu, isInstalled picks the add-to-WhatsApp icon and callback, and
 * batchItemState picks the batch button look. Taps change these flags on the shared stickers list
 * and then ask RecyclerView to rebind, so the flags are the only record of what is expanded or
 * picked. A long press starts batch mode through an EventBus event. Listeners set by the owner
 * receive favorite, install and batch results.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.sticker.bean.StickerNet
import org.greenrobot.eventbus.EventBus

class FavoriteStickerAdapter(val mContext: Context) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    var favoriteClickListener: OnFavoriteClickListener? = null
    var notInstalledClickCallback: ((StickerNet) -> Unit)? = null
    var installedClickCallback: ((StickerNet) -> Unit)? = null
    var itemSize: Int = 0

    /**
     * The sticker tapped most recently. The expanded menu uses its id for the share event.
     */
    var selectedSticker : StickerNet? = null

    var batchListener : OnBatchSelectListener? = null


    val stickers = ArrayList<StickerNet>()
    var clickedPosition = -1
    /**
     * Index of the expanded sticker, or -1 when none is expanded.
     */
    var selectedPosition = -1

    interface OnFavoriteClickListener {
        fun onFavoriteClick(sticker: StickerNet)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_favorite_sticker, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StickerViewHolder) {

            var layoutParams = holder.stickerImage.layoutParams;
            layoutParams.width = itemSize
            layoutParams.height = itemSize
            holder.stickerImage.layoutParams = layoutParams

            // A null urlLink leaves whatever image the holder already shows.
            val url: String? = stickers[position].urlLink
            if(url!=null){
                holder.stickerImage.setImageURI(url)
            }

            // An expanded sticker shows its favorite, add and menu buttons under a cover and hides
            // the tick. A collapsed sticker hides those buttons and shows the tick only when it is
            // installed.
            if(stickers[position].select){
                holder.favoriteButton.visibility = View.VISIBLE
                holder.addToWhatsappButton.visibility = View.VISIBLE
                holder.expandedMenu.visibility = View.VISIBLE
                holder.favoriteButton.setOnClickListener{
                    favoriteClickListener?.onFavoriteClick(stickers[position])
                }
                holder.tickIcon.visibility = View.INVISIBLE
                holder.coverView.visibility = View.VISIBLE
            }else{
                holder.favoriteButton.visibility = View.INVISIBLE
                holder.addToWhatsappButton.visibility = View.INVISIBLE
                holder.expandedMenu.visibility = View.INVISIBLE
                if(stickers[position].isInstalled){
                    holder.tickIcon.visibility = View.VISIBLE
                }else{
                    holder.tickIcon.visibility = View.INVISIBLE
                }

                holder.coverView.visibility = View.GONE
            }

            if(stickers[position].isInstalled){
                holder.addToWhatsappButton.setImageResource(R.drawable.ic_fav_added_to_wa)
                holder.addToWhatsappButton.setOnClickListener{
                    installedClickCallback?.invoke(stickers[position])
                }
            }else{
                holder.addToWhatsappButton.setImageResource(R.drawable.ic_fav_add_to_wa)
                holder.addToWhatsappButton.setOnClickListener{
                    notInstalledClickCallback?.invoke(stickers[position])
                }
            }

            // A null batchItemState matches none of these branches, so the batch button and
            // coverage keep whatever visibility the holder already had.
            if(stickers[position].batchItemState==BatchItemEnum.NONE){
                holder.batchButton.visibility = View.INVISIBLE
                holder.coverage.visibility = View.INVISIBLE
            }else if(stickers[position].batchItemState==BatchItemEnum.UNSELECT){
                holder.batchButton.visibility = View.VISIBLE
                ViewUtils.setImageRes(holder.batchButton, R.drawable.ic_fav_batch_on)
                holder.coverage.visibility = View.INVISIBLE
            }else if(stickers[position].batchItemState==BatchItemEnum.SELECT){
                holder.batchButton.visibility = View.VISIBLE
                ViewUtils.setImageRes(holder.batchButton, R.drawable.ic_fav_batch_off)
                holder.coverage.visibility = View.VISIBLE
            }

            //batch delete
            holder.itemView.setOnLongClickListener{
                // Outside batch mode, a long press posts a ToggleConfig with enabled set for
                // EventBus subscribers, vibrates, and then runs the click listener below through
                // performClick. In batch mode it does nothing, but it still consumes the press by
                // returning true.
                if(stickers[position].batchItemState==BatchItemEnum.NONE
                    ||stickers[position].batchItemState==null){
                    var toggleConfig = ToggleConfig()
                    toggleConfig.enabled = true
                    EventBus.getDefault().post(toggleConfig)
                    VibratorHelper.vibrate()
                    holder.itemView.performClick()
                }
                return@setOnLongClickListener true
            }


            //一次显示一个sticker的展开项
            val sticker = stickers[position]
            // In batch mode a tap toggles the batch pick; otherwise it expands or collapses the
            // sticker. Example: with selectedPosition 2, tapping row 5 sets select on 5, clears it
            // on 2 and stores 5. Tapping row 5 again clears it and stores -1.
            holder.itemView.setOnClickListener {
                UiEventReporter.reportCardClick(PageType.FAVORITE, TabType.FAVORITE_STICKER, ContentType.STICKER, sticker.id)
                clickedPosition = position
                selectedSticker = stickers[clickedPosition]
                if(sticker.batchItemState==BatchItemEnum.UNSELECT){
                    sticker.batchItemState = BatchItemEnum.SELECT
                    batchListener?.onBatchSelected(sticker)
                }else if(sticker.batchItemState==BatchItemEnum.SELECT){
                    sticker.batchItemState = BatchItemEnum.UNSELECT
                    batchListener?.onBatchDeselected(sticker)
                }else if(sticker.batchItemState==BatchItemEnum.NONE||
                    sticker.batchItemState==null
                    ){
                    if(position!=selectedPosition){
                        sticker.select = true;
                        notifyDataSetChanged()

                        // Skips clearing when selectedPosition is -1 or lies past the end of a
                        // list that has since shrunk.
                        if(selectedPosition>=0&&stickers.size>selectedPosition){
                            stickers[selectedPosition].select = false
                            notifyDataSetChanged()
                        }

                        selectedPosition = position;

                    }else{
                        stickers[selectedPosition].select = false;
                        notifyDataSetChanged()
                        selectedPosition = -1
                    }
                }
                notifyItemChanged(position)
            }



            holder.expandedMenu.setOnClickListener {
                // The cast needs mContext to be an Activity. The event carries the id of the last
                // tapped sticker, while the share sheet acts on this row's sticker.
                var  event = ContentViewEvent(PageType.FAVORITE.className,TabType.FAVORITE_STICKER,  ContentType.STICKER,  if(selectedSticker!=null) selectedSticker!!.id.toString() else "")
                ShareActions.shareSticker(mContext as Activity,sticker,event){
                    // REPORT sends an email report, VIEW_MORE opens the sticker detail, and
                    // FAVORITE goes to favoriteClickListener. Any other choice is ignored.
                    when(it){
                        SharePackage.REPORT->{
                            EmailReportHelper.sendReport(mContext, sticker.id, "Sticker");
                        }
                        SharePackage.VIEW_MORE->{
                            StickerManager.openStickerDetail(mContext, sticker);
                        }
                        SharePackage.FAVORITE->{
                            favoriteClickListener?.onFavoriteClick(sticker);
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Because every row gets its own view type, RecyclerView reuses a holder only for the position
     * it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position

    }

    /**
     * Binds the rows added after the first count items.
     */
    fun notifyItemsAdded(count: Int) {
        // Example: count 20 with 35 stickers reports 15 rows inserted, starting at index 20.
        notifyItemRangeInserted(count, stickers.size - count)
    }

    /**
     * The loop stops after the first selected sticker, because the tap handler unsets the previous
     * selection whenever it sets a new one. The whole list is then redrawn.
     */
    fun clearSelection(){
        for(sticker in stickers){
           if(sticker.select){
               sticker.select = false
               break
           }
        }
        selectedPosition = -1;
        notifyDataSetChanged()
    }

    /**
     * Called after a tap in batch mode changes a sticker's batchItemState, with that sticker.
     */
    interface OnBatchSelectListener {
        fun onBatchSelected(sticker: StickerNet)
        fun onBatchDeselected(sticker: StickerNet)
    }
}
