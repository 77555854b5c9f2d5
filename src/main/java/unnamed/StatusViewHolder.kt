/*
 * Looks up one grid item's child views once, when the holder is created, so the adapter can bind
 * images, icons and buttons without searching the view tree again.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.quadetec.sticker.commonui.widget.DownloadBtn

class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_constraintlayout)
    /**
     * Public and mutable so the adapter can reach each child directly while binding or setting
     * click handlers.
     */
    var statusImage: SimpleDraweeView = itemView.findViewById(R.id.item_status_iv)
    var playIcon: ImageView = itemView.findViewById(R.id.play)
    var downloadButton: DownloadBtn = itemView.findViewById(R.id.download)
    var batchButton: ImageView = itemView.findViewById(R.id.batch_btn)
    var shareButton: ImageView = itemView.findViewById(R.id.share)
    var coverageView: View = itemView.findViewById(R.id.coverage)
}
