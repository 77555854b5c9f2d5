/*
 * Caches the card, cover image, video badge, share icon and download button of one status row,
 * found by id once in the constructor; StatusListAdapter rebinds them per position, and its
 * download callbacks reach the DownloadBtn to show progress.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadetec.sticker.commonui.widget.DownloadBtn;

public final class StatusListViewHolder extends RecyclerView.ViewHolder {

    public CardView                 cardView;
    public SimpleDraweeView         coverView;
    public ImageView                videoIcon;
    public ImageView                shareView;
    public DownloadBtn              downloadBtn;

    public StatusListViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        coverView = itemView.findViewById(R.id.cover_view);
        videoIcon = itemView.findViewById(R.id.video_icon);
        shareView = itemView.findViewById(R.id.share_view);
        downloadBtn = itemView.findViewById(R.id.download_btn);
    }
}
