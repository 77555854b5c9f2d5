/*
 * Binds one StickerNet into a grid cell and gives the adapter hooks for sizing and clicks. bind
 * sets the image from the sticker's URL. It then drives the installed badge and the add icon from
 * isInstalled, and uses setSelectedState to drive the add button, white cover and menu from
 * select. setItemSize takes the cell's pixel size so the image and the add button fit the cell.
 * Each setOn...Click method sets the single listener on its view, so calling one again drops the
 * earlier callback.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.business.sticker.bean.StickerNet

/**
 * Cell for one sticker. Its look depends on two flags: the installed badge and the add icon follow
 * isInstalled, and the overlay follows select.
 */
class StickerItemViewHolder(parentView: ViewGroup) :
    BaseViewHolder<StickerNet>(parentView, R.layout.sticker_item_view2) {

    /**
     * Views are looked up once, when the holder is created, and reused on every bind.
     */
    private val imageView: SimpleDraweeView = itemView.findViewById(R.id.icon_view)
    private val addView: ImageView = itemView.findViewById(R.id.add_favorite_view)
    private val installedView: ImageView = itemView.findViewById(R.id.sticker_install_logo)
    private val moreView: View = itemView.findViewById(R.id.expanded_menu)
    private val coverageView: View = itemView.findViewById(R.id.white_coverage)

    override fun bind(data: StickerNet) {
        imageView.setImageURI(data.urlLink)
        installedView.visibility = if (data.isInstalled) View.VISIBLE else View.GONE
        // This runs before the icon is chosen. select decides whether addView is visible at all,
        // while the drawable set below follows install state even when the button is hidden.
        setSelectedState(data.select)
        // Same install test as the badge above, so the icon and the badge always agree.
        val resId = if (data.isInstalled) R.drawable.ic_asset_manage_02 else R.drawable.ic_asset_manage_01
        ViewUtils.setImageRes(addView, resId)
    }

    /**
     * The add button's side is two fifths of the item width, rounded down: a width of 250 gives
     * 100, and 333 gives 133.
     */
    fun setItemSize(itemWidth: Int, itemHeight: Int) {
        // The image takes the full given width and height, and setting the params again asks the
        // view to lay out again.
        var params = imageView.getLayoutParams()
        params.width = itemWidth
        params.height = itemHeight
        imageView.setLayoutParams(params)
        val addSize = (itemWidth * 2f / 5f).toInt()

        val addViewParams = addView.getLayoutParams()
        addViewParams.width = addSize
        addViewParams.height = addSize
    }

    /**
     * One flag shows or hides the add button, the white cover and the menu together; no view is
     * toggled on its own.
     */
    private fun setSelectedState(selectState: Boolean) {
        addView.visibility = if (selectState) View.VISIBLE else View.GONE
        coverageView.visibility = if (selectState) View.VISIBLE else View.GONE
        moreView.visibility = if (selectState) View.VISIBLE else View.GONE
    }

    /**
     * Each call replaces the image's click listener. The callback takes no arguments, so the
     * caller must capture which sticker was bound.
     */
    fun setOnImageClick(l: () -> Unit) {
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                l()
            }
        })
    }

    /**
     * The callback gets the menu view's own Context rather than one held by the caller.
     */
    fun setOnMoreClick(l: (Context) -> Unit) {
        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                l.invoke(moreView.getContext())
            }
        })
    }

    fun setOnAddClick(l: () -> Unit) {
        addView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                l()
            }
        })
    }

}
