/*
 * Shows remote image and video statuses in a RecyclerView below an optional header row and handles
 * their open, download and share actions. Binding picks the cover or source URL by status type and
 * wires three click handlers. Downloads go through DownloadFileManager with downloadListener,
 * which maps each callback's URL back to a list index with findVideoPosition and updates that
 * row's DownloadBtn. Sharing a video queues its URL in pendingVideoUrls and starts a download, and
 * onCompleted shares the file when that URL is removed from the queue. Without storage permission
 * the status is parked in pendingStatus until onPermissionsGranted starts the download; the
 * adapter registers with FavoriteManager on construction and destroy() unregisters it.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadetec.commonui.share.model.ShareModel;
import com.quadetec.sticker.business.status.bean.RemoteStatus;
import com.quadetec.sticker.business.status.bean.StatusType;
import com.quadetec.sticker.business.status.ui.activity.StatusDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StatusListAdapter extends HeaderAdapter<String> implements
                                                                   FavoriteManager.FavoriteListener {

    /**
     * Set in onAttachedToRecyclerView and nulled in onDetachedFromRecyclerView; row updates,
     * sharing and the permission-resumed download are skipped while it is null.
     */
    RecyclerView recyclerView;
    /**
     * 下载完成后需要分享的视频地址列表
     */
    List<String>      pendingVideoUrls = new ArrayList<>();
    private int       width;
    /**
     * 等待用户授权
     */
    private RemoteStatus pendingStatus;
    /**
     * Data rows only; the header is not stored here, so a row's adapter position is its index plus
     * one when a header is present.
     */
    List<RemoteStatus> statusList = new ArrayList<>();
    /**
     * Permission is requested through onResult(permission); with no requester set, a download
     * attempt without permission is dropped and pendingStatus is not recorded.
     */
    private PermissionRequester permissionRequester;

    public StatusListAdapter() {
        FavoriteManager.INSTANCE.addListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new StatusListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status,
                        parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StatusListViewHolder)) {
            return;
        }
        StatusListViewHolder viewHolder = (StatusListViewHolder) holder;
        String url;
        RemoteStatus status     = statusList.get(position);
        ContentType  campaignId = null;
        // Images show their source URL and hide the video icon and download button; videos show
        // the cover URL and expose download; any other type falls back to the source URL with
        // campaignId left null.
        if (status.getStatusType() == StatusType.IMAGE) {
            url = status.getSourceUrl();
            viewHolder.videoIcon.setVisibility(View.INVISIBLE);
            viewHolder.downloadBtn.setVisibility(View.INVISIBLE);
            campaignId = ContentType.IMAGE;
        } else if (status.getStatusType() == StatusType.VIDEO) {
            url = status.getCoverUrl();
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadBtn.setVisibility(View.VISIBLE);
            campaignId = ContentType.VIDEO;
        } else {
            url = status.getSourceUrl();
            viewHolder.videoIcon.setVisibility(View.INVISIBLE);
            viewHolder.downloadBtn.setVisibility(View.INVISIBLE);
        }
        DraweeImageBinder.INSTANCE.bindUrl(
                holder.itemView,
                viewHolder.coverView,
                status.getWidth(),
                status.getHeight(),
                url
        );
        // Button state comes from the saved flag, which onCompleted sets once a download of this
        // status finishes.
        if (status.getSaved()) {
            viewHolder.downloadBtn.showDownloaded();
        } else {
            viewHolder.downloadBtn.showUndownloaded();
        }
        // Copied into a final local so the click lambda can capture it.
        final ContentType finalCampaignId = campaignId;
        holder.itemView.setOnClickListener(
                (view) -> openDetail(holder, status, finalCampaignId, view));

        viewHolder.downloadBtn.setOnDownloadBtnClickListener(
                (view) -> onDownloadBtnClick(viewHolder, status, view));
        viewHolder.shareView.setOnClickListener(
                (view) -> onShareClick(status, view));
    }

    /**
     * Opens the detail screen for the status and reports the card click with the content type
     * chosen in bind, which is null for statuses that are neither image nor video.
     */
    private static void openDetail(@NonNull RecyclerView.ViewHolder holder, RemoteStatus status,
            ContentType campaign_id, View view) {
        StatusDetailActivity.Launcher.start(holder.itemView.getContext(), status);
        final UiEventReporter uiEventReporter = UiEventReporter.INSTANCE;
        uiEventReporter.reportCardClick(PageType.HOME, TabType.MAIN_STATUS, campaign_id,
                status.getId());
    }

    private void onDownloadBtnClick(StatusListViewHolder viewHolder, RemoteStatus status,
            View view) {
        Context context = viewHolder.cardView.getContext();
        startDownload(context, status);
    }

    /**
     * Without write permission, asks the requester and remembers the status so
     * onPermissionsGranted can start the same download after the grant; progress and completion
     * arrive at downloadListener.
     */
    private void startDownload(Context context, RemoteStatus status) {
        if (!PermissionUtil.hasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionRequester == null) {
                return;
            }
            permissionRequester.onResult(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            pendingStatus = status;
            return;
        }
        // 保存
        DownloadFileManager.getInstance().download(
                recyclerView,
                status.getDownloadUrl(),
                downloadListener,
                new PageContentEvent(
                        PageType.HOME.getClassName(),
                        TabType.MAIN_STATUS,
                        ContentType.STATUS,
                        String.valueOf(status.getId())
                )
        );
    }

    /**
     * Shared callback for every download started through DownloadFileManager here; each method
     * locates the row again by URL because the list can change while a download runs.
     */
    private DownloadTaskManager.DownloadCallback downloadListener     = new DownloadTaskManager.DownloadCallback() {
        @Override
        public void onStarted(String url, String filePath) {
            int position = findVideoPosition(url);
            updateProgress(position, 0);
        }

        @Override
        public void onProgress(String url, String filePath, long currentBytes,
                long totalBytes) {
            int position = findVideoPosition(url);
            // Percentage computed in float, e.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
            int progress = (int) ((float) currentBytes * 100 / totalBytes);
            updateProgress(position, progress);
        }

        @Override
        public void onCompleted(String url, String filePath) {
            int          position = findVideoPosition(url);
            // A URL that matches no video in the list gives -1, and the completion is ignored,
            // including any share queued for it.
            if (position < 0) {
                return;
            }
            RemoteStatus status   = statusList.get(position);
            status.setSaved(true);
            if (recyclerView != null) {
                // Adds one for the header row, so list index 3 maps to adapter position 4 when a
                // header exists.
                int headerCount = hasHeader() ? 1 : 0;
                RecyclerView.ViewHolder viewHolder = recyclerView
                        .findViewHolderForAdapterPosition(position + headerCount);
                if (viewHolder instanceof StatusListViewHolder) {
                    ((StatusListViewHolder) viewHolder).downloadBtn.showDownloaded();
                }
            }
            // remove returns true only when a share click queued this URL, so plain downloads do
            // not trigger sharing.
            if (pendingVideoUrls.remove(url)) {
                // 还需要继续分享
                if (recyclerView != null) {
                    ContentViewEvent event = new ContentViewEvent(
                            PageType.HOME.getClassName(), TabType.MAIN_STATUS,
                            ContentType.STATUS, String.valueOf(status.getId()));
                    // The downloaded file path goes into the share model, and the recycler's
                    // context is cast to Activity to start the share.
                    final ShareModel shareModel = new ShareModel(null, null, null, null,
                            1, null, filePath, null, null, null, null, null, null, null);
                    ShareActions.INSTANCE.shareByChannel((Activity) recyclerView
                                    .getContext(),
                            shareModel,
                            event, 2);
                }
            }
        }

        @Override
        public void onError(String url, String filePath) {
            // Errors and cancellations return the button to its undownloaded state so the user can
            // try again.
            int position = findVideoPosition(url);
            resetDownloadButton(position);
        }

        @Override
        public void onCanceled(String url, String filePath) {
            int position = findVideoPosition(url);
            resetDownloadButton(position);
        }
    };

    public void setPermissionRequester(
            PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    /**
     * Called after a permission request; resumes the parked download only when storage write
     * permission is among the granted ones and the pending status has a non-empty download URL.
     */
    public void onPermissionsGranted(List<String> permissions) {
        if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (pendingStatus != null && !TextUtils.isEmpty(pendingStatus.getDownloadUrl())) {
            if (recyclerView == null) {
                return;
            }
            //启动下载
            DownloadFileManager.getInstance().download(
                    recyclerView, pendingStatus.getDownloadUrl(), downloadListener,
                    new PageContentEvent(
                            PageType.HOME.getClassName(),
                            TabType.MAIN_STATUS,
                            ContentType.STATUS,
                            String.valueOf(pendingStatus.getId())
                    )
            );
        }
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * When items already existed, notifies only the new range, starting at count + 1 to skip the
     * header row: 10 existing and 5 new items notify positions 11 to 15. An empty list triggers a
     * full refresh instead.
     */
    public void appendItems(List<RemoteStatus> items) {
        int count = statusList.size();
        statusList.addAll(items);
        if (count > 0) {
            notifyItemRangeInserted(count + 1, items.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public void prependItems(List<RemoteStatus> items) {
        // Inserting each item at index 0 reverses the batch: prepending a, b, c leaves the list
        // starting c, b, a.
        for (int i = 0; i < items.size(); i++) {
            statusList.add(0, items.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list; a null or empty argument leaves it empty.
     */
    public void setData(List<RemoteStatus> data) {
        statusList.clear();
        if (!CollectionUtils.isCollectionEmpty(data)) {
            statusList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        statusList.clear();
        notifyDataSetChanged();
    }

    /**
     * One extra position for the header view when it is set.
     */
    @Override
    public int getItemCount() {
        if (headerView == null) {
            return statusList.size();
        }
        return statusList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(
            @NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(
            @NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void destroy() {
        FavoriteManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onFavoriteAdded(int id, int category, int digest_id) {
        if (CollectionUtils.isCollectionEmpty(statusList)) {
            return;
        }
        // Only category 1 events apply; every status whose id matches gets its fav flag updated,
        // and no rows are rebound here.
        if (category != 1) {
            return;
        }
        for (RemoteStatus digest : statusList) {
            if (digest.getId() == id) {
                digest.setFav(true);
            }
        }
    }

    @Override
    public void onFavoriteRemoved(int id, int category, int digest_id) {
        if (CollectionUtils.isCollectionEmpty(statusList)) {
            return;
        }
        if (category != 1) {
            return;
        }
        for (RemoteStatus digest : statusList) {
            if (digest.getId() == id) {
                digest.setFav(false);
            }
        }
    }

    private void onShareClick(RemoteStatus status, View view) {
        // 分享，如果没有下载，则要下载完成再分享
        if (recyclerView == null) {
            return;
        }
        Context context = recyclerView.getContext();
        // Without permission nothing downloads now: the status is parked and a video's URL is
        // queued, so the share happens when the later download completes.
        if (!PermissionUtil.hasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionRequester != null) {
                permissionRequester.onResult(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // save pending
            pendingStatus = status;
            String downloadUrl = status.getDownloadUrl();
            if (status.getStatusType() == StatusType.VIDEO) {
                if (!pendingVideoUrls.contains(downloadUrl)) {
                    pendingVideoUrls.add(downloadUrl);
                }
            }
            return;
        }
        String downloadUrl = status.getDownloadUrl();
        // An empty download URL ends the share without feedback.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (status.getStatusType() == StatusType.VIDEO) {
            // The contains check keeps repeated taps from queuing the same URL twice.
            if (!pendingVideoUrls.contains(downloadUrl)) {
                pendingVideoUrls.add(downloadUrl);
            }
            startDownload(context, status);
        } else {
            // 图片先下载到文件再分享
            String fileName = StatusUtils.INSTANCE.getFileName(downloadUrl);
            File tmpFile = PathManager.INSTANCE.getPictureFile(fileName);
            FileDownloader.INSTANCE.download(context, downloadUrl, tmpFile,
                    new LoadStateListener() {
                        @Override
                        public void onMessage(String message) {
                            ContentViewEvent event = new ContentViewEvent(
                                    PageType.HOME.getClassName(),
                                    TabType.MAIN_STATUS,
                                    ContentType.STATUS, String.valueOf(status.getId()));
                            final ShareModel shareModel = new ShareModel(null, null, null,
                                    null, 1, null, message, null, null, null, null, null,
                                    null, null);
                            ShareActions.INSTANCE.shareByChannel((Activity) context,
                                    shareModel, event, 1);
                        }

                        @Override
                        public void onRetry() {

                        }
                    });
        }
    }

    /**
     * Linear search for the first VIDEO status whose download URL equals url; image statuses never
     * match, and -1 means not found.
     */
    private int findVideoPosition(String url) {
        for (int i = 0; i < statusList.size(); i++) {
            RemoteStatus status = statusList.get(i);
            if (status.getStatusType() == StatusType.VIDEO
                    && TextUtils.equals(url, status.getDownloadUrl())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips when detached or not found; a row that is off screen has no holder, so its progress
     * update is dropped.
     */
    private void updateProgress(int position, int progress) {
        if (recyclerView == null || position < 0) {
            return;
        }
        int headerCount = hasHeader() ? 1 : 0;
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position + headerCount);
        if (viewHolder instanceof StatusListViewHolder) {
            ((StatusListViewHolder) viewHolder).downloadBtn.showDownloading(progress);
        }
    }

    private void resetDownloadButton(int position) {
        if (recyclerView == null || position < 0) {
            return;
        }
        int headerCount = hasHeader() ? 1 : 0;
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position + headerCount);
        if (viewHolder instanceof StatusListViewHolder) {
            ((StatusListViewHolder) viewHolder).downloadBtn.showUndownloaded();
        }
    }

    /**
     * Both this and getItemViewType return the position itself, so each row gets its own id and
     * its own view type.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
