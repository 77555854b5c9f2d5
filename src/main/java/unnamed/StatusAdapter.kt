/*
 * Binds favorite statuses into a grid and routes each row's taps. Rows run in normal mode, where
 * taps open details, download or share, or in batch mode, where every tap toggles selection and
 * reports it to selectionListener. Video downloads from either button report through the single
 * downloadCallback, which finds the row again by matching the URL and updates the visible button;
 * the recyclerView field, held only while attached, is what lets it reach views. downloadedUrls
 * links the two steps: a URL put there by the share button gets shared once its download
 * completes.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.status.bean.RemoteStatus
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.business.status.ui.activity.StatusDetailActivity
import org.greenrobot.eventbus.EventBus
import unnamed.DownloadTaskManager.DownloadCallback

class StatusAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing data; an index here is also the adapter position, item id and view type.
     */
    val statusList = ArrayList<SelectableStatus>()
    private val selectedFlags = ArrayList<Boolean>()
    /**
     * Video URLs waiting to be shared when their download completes; the share button adds each
     * one once and onCompleted removes it.
     */
    val downloadedUrls = ArrayList<String>()
    /**
     * Set on attach and cleared on detach, so download callbacks that arrive with no attached list
     * change no views.
     */
    var recyclerView: RecyclerView? = null
    var permissionHelper: PermissionRequester? = null

    var selectionListener: SelectionListener? = null

    /**
     * Rows keep their ids across updates.
     */
    fun setup() {
        // With ids equal to positions (see getItemId), a row's id follows its index, not its
        // status.
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StatusViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.status_grid_item, parent, false))
    }

    /**
     * Set when a video share is blocked by missing storage permission.
     */
    var pendingStatus: RemoteStatus? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder !is StatusViewHolder) {
            return
        }

        val status = statusList[position]

        // Videos show their cover image; images and any other type show the source URL. The play
        // icon appears only on videos.
        val imageUri: String?
        if (status.statusType == StatusType.IMAGE) {
            imageUri = status.sourceUrl

            holder.playIcon.visibility = View.INVISIBLE

        } else if (status.statusType == StatusType.VIDEO) {
            imageUri = status.coverUrl

            holder.playIcon.visibility = View.VISIBLE
        } else {
            imageUri = status.sourceUrl

            holder.playIcon.visibility = View.INVISIBLE
        }

        DraweeImageBinder.bindUrl(
            holder.itemView,
            holder.statusImage,
            status.width,
            status.height,
            imageUri
        )

        // First matching branch wins: images never show a download button, whatever their
        // downloaded flag; other types show downloaded or not from the flag set in onCompleted.
        when {

            status.statusType == StatusType.IMAGE -> {
                holder.playIcon.visibility = View.INVISIBLE
                holder.downloadButton.visibility = View.INVISIBLE
            }

            status.downloaded == true -> {
                holder.downloadButton.showDownloaded()
            }

            else -> {
                holder.downloadButton.showUndownloaded()
            }

        }

        holder.playIcon.setOnClickListener {
            // A state other than NONE or null means batch mode, where this button only forwards to
            // the row click so the tap toggles selection instead.
            if (statusList[position].batchItemState != BatchItemEnum.NONE && statusList[position].batchItemState != null) {
                holder.itemView.performClick()
                return@setOnClickListener
            }
            StatusDetailActivity.Launcher.start(holder.itemView.context, status)
        }

        holder.shareButton.setOnClickListener {

            if (statusList[position].batchItemState != BatchItemEnum.NONE && statusList[position].batchItemState != null) {
                holder.itemView.performClick()
                return@setOnClickListener
            }

            // With no attached list there is no context, so the tap is ignored.
            recyclerView?.run {

                if (PermissionUtil.hasPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {

                    // A blank download URL ends the tap with nothing downloaded or shared.
                    val downloadUrl = status.getDownloadUrl()
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return@setOnClickListener
                    }

                    // Videos go through the shared download manager and are shared later in
                    // onCompleted; other types are fetched straight to a picture file and shared
                    // by ShareCallback.
                    if (status.statusType == StatusType.VIDEO) {

                        // Marks the URL for sharing on completion; the contains check keeps
                        // repeated taps from adding it twice.
                        if (!downloadedUrls.contains(downloadUrl)) {
                            downloadedUrls.add(downloadUrl!!)
                        }

                        if (PermissionUtil.hasPermission(
                                context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            DownloadFileManager.getInstance().download(
                                this@run,
                                status.getDownloadUrl(),
                                downloadCallback,
                                PageContentEvent(
                                    PageType.FAVORITE.className,
                                    TabType.FAVORITE_STATUS,
                                    ContentType.STATUS,
                                    status.id.toString()
                                )
                            )
                        } else if (permissionHelper != null) {
                            // Asks the helper for the permission and remembers which status was
                            // being shared.
                            permissionHelper?.onResult(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            pendingStatus = status
                        }

                    } else {

                        // The file name comes from the URL and names the destination in the
                        // picture directory; a null from either lookup throws NullPointerException
                        // at the !! assertions.
                        val fileName = StatusUtils.getFileName(downloadUrl)
                        val file = PathManager.getPictureFile(fileName!!)
                        FileDownloader.download(
                            context,
                            downloadUrl,
                            file!!,
                            ShareCallback(status, context)
                        )
                    }

                } else {
                    // Without permission the helper is asked for it and this tap does nothing
                    // more.
                    permissionHelper?.onResult(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }

        holder.downloadButton.setOnDownloadBtnClickListener(object : DownloadButtonListener {
            override fun onDownloadBtnClick(v: View) {
                if (statusList[position].batchItemState != BatchItemEnum.NONE && statusList[position].batchItemState != null) {
                    holder.itemView.performClick()
                    return
                }

                // In normal mode this button starts the video download without marking the URL for
                // sharing, so completion only flips the button to downloaded.
                if (statusList[position].batchItemState == BatchItemEnum.NONE || statusList[position].batchItemState == null) {
                    DownloadFileManager.getInstance().download(
                        v,
                        status.getDownloadUrl(),
                        downloadCallback,
                        PageContentEvent(
                            PageType.FAVORITE.className,
                            TabType.FAVORITE_STATUS,
                            ContentType.STATUS,
                            status.id.toString()
                        )
                    )
                    return
                }
            }
        })

        // Batch visuals: UNSELECT shows the first select icon with no cover, SELECT the second
        // icon with the cover; both dim the download and share buttons to 30% alpha. Normal mode
        // hides icon and cover and restores full alpha.
        if (statusList[position].batchItemState != BatchItemEnum.NONE && statusList[position].batchItemState != null) {
            if (statusList[position].batchItemState == BatchItemEnum.UNSELECT) {
                holder.batchButton.visibility = View.VISIBLE
                ViewUtils.setImageRes(
                    holder.batchButton,
                    R.drawable.ic_most_status_select1
                )
                holder.coverageView.visibility = View.INVISIBLE
                holder.downloadButton.alpha = 0.3f
                holder.shareButton.alpha = 0.3f

            } else if (statusList[position].batchItemState == BatchItemEnum.SELECT) {
                holder.batchButton.visibility = View.VISIBLE
                ViewUtils.setImageRes(
                    holder.batchButton,
                    R.drawable.ic_most_status_select2
                )
                holder.coverageView.visibility = View.VISIBLE
                holder.downloadButton.alpha = 0.3f
                holder.shareButton.alpha = 0.3f
            }
        } else {
            holder.batchButton.visibility = View.INVISIBLE
            holder.coverageView.visibility = View.INVISIBLE
            holder.downloadButton.alpha = 1f
            holder.shareButton.alpha = 1f
        }


        // Long press acts only in normal mode: it posts a ToggleConfig with enabled set to true
        // over EventBus, vibrates and then runs the row click. Returning true consumes the long
        // press, so no ordinary click follows from it.
        holder.itemView.setOnLongClickListener {
            if (statusList[position].batchItemState == BatchItemEnum.NONE || statusList[position].batchItemState == null) {
                val event = ToggleConfig()
                event.enabled = true
                EventBus.getDefault().post(event)
                VibratorHelper.vibrate()
                holder.itemView.performClick()
            }
            true
        }

        holder.itemView.setOnClickListener {
            //for ut report
            val contentType = when (status.statusType) {
                StatusType.IMAGE -> ContentType.IMAGE
                StatusType.VIDEO -> ContentType.VIDEO
                else -> null
            }
            UiEventReporter.reportCardClick(
                PageType.FAVORITE, TabType.FAVORITE_STATUS, contentType, status.id
            )

            // UNSELECT and SELECT swap and notify selectionListener with the row's status; NONE or
            // null opens the detail screen instead. notifyItemChanged rebinds the row so its icon,
            // cover and alpha follow the new state.
            if (statusList[position].batchItemState == BatchItemEnum.UNSELECT) {
                //cover show
                statusList[position].batchItemState = BatchItemEnum.SELECT
                selectionListener?.onItemSelected(statusList[position])
            } else if (statusList[position].batchItemState == BatchItemEnum.SELECT) {
                //cover hide
                statusList[position].batchItemState = BatchItemEnum.UNSELECT
                selectionListener?.onItemDeselected(statusList[position])
            } else {
                StatusDetailActivity.Launcher.start(holder.itemView.context, status)
            }
            notifyItemChanged(position)
        }

    }

    override fun getItemCount(): Int {
        return statusList.size
    }

    /**
     * Ids are positions, so moving or removing items changes the ids of every row after them.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type; onCreateViewHolder ignores the type and inflates the
     * same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    /**
     * Shared by every video download started here; each event carries only the URL, so the row is
     * found by indexOfVideo, and a -1 or an off-screen row turns the view update into a no-op.
     */
    val downloadCallback = object : DownloadCallback {

        override fun onStarted(url: String, filePath: String) {

            val position = indexOfVideo(url)

            updateProgress(position, 0)

        }

        override fun onProgress(url: String, filePath: String, progress: Long, total: Long) {

            val position = indexOfVideo(url)

            // Percent of bytes received, truncated: 512 of 2048 gives 25.
            val percent = (100f * progress / total).toInt()

            updateProgress(position, percent)
        }

        // Errors and cancels both put the button back to not downloaded; the downloaded flag on
        // the status stays as it was.
        override fun onError(url: String, filePath: String) {
            val position = indexOfVideo(url)

            resetItemState(position)
        }

        override fun onCanceled(url: String, filePath: String) {

            val position = indexOfVideo(url)

            resetItemState(position)
        }

        override fun onCompleted(url: String, filePath: String) {

            val position = indexOfVideo(url)

            // An unknown URL stops here before statusList is indexed.
            if (position < 0) return

            recyclerView?.run {

                val viewHolder =
                    findViewHolderForAdapterPosition(position) as? StatusViewHolder

                viewHolder?.downloadButton?.showDownloaded()
            }

            // Set even when the row is off-screen, so the next bind shows the downloaded state.
            statusList[position].downloaded = true

            // remove returns true only for URLs the share button marked, so only those downloads
            // open the share step, with the finished file path and channel argument 2.
            if (downloadedUrls.remove(url)) {

                recyclerView?.run {

                    val shareModel = ShareModel(type = 1, filePath = filePath)
                    val contentViewEvent = ContentViewEvent(
                        PageType.FAVORITE.className,
                        TabType.FAVORITE_STATUS,
                        ContentType.STATUS,
                        statusList[position].id.toString()
                    )
                    ShareActions.shareByChannel(
                        context as Activity,
                        shareModel,
                        contentViewEvent,
                        2
                    )
                }
            }
        }

    }

    /**
     * Linear scan for the first VIDEO status whose download URL matches; TextUtils.equals treats
     * two nulls as equal. A URL used by several rows always resolves to the earliest one, and -1
     * means no match.
     */
    private fun indexOfVideo(url: String): Int {

        for (i in 0 until statusList.size) {

            val status = statusList[i]

            if (status.statusType == StatusType.VIDEO) {

                val statusUrl = status.getDownloadUrl()

                if (TextUtils.equals(url, statusUrl)) {
                    return i
                }
            }
        }

        return -1
    }

    /**
     * Shows progress on the row's button only while attached and while the row has a view holder;
     * otherwise the call does nothing, since findViewHolderForAdapterPosition yields null for
     * off-screen rows.
     */
    private fun updateProgress(position: Int, progress: Int) {

        recyclerView?.run {
            if (position >= 0) {

                val viewHolder =
                    findViewHolderForAdapterPosition(position) as? StatusViewHolder ?: return

                viewHolder.downloadButton.showDownloading(progress)

            }
        }
    }

    private fun resetItemState(position: Int) {
        recyclerView?.run {
            if (position >= 0) {

                val viewHolder =
                    findViewHolderForAdapterPosition(position) as? StatusViewHolder ?: return

                viewHolder.downloadButton.showUndownloaded()
            }
        }
    }

    /**
     * Receives each batch-mode toggle, called after the row's state has already changed.
     */
    interface SelectionListener {
        fun onItemSelected(status: SelectableStatus)
        fun onItemDeselected(status: SelectableStatus)
    }

}
