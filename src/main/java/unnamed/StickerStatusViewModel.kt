/*
 * Two loaders feed separate outputs. loadLocalStatuses scans three status directories from
 * PathManager and posts to statusList. loadStatuses reads StatusCache's image and video lists and
 * posts to filteredStatusList. Both post loadState EMPTY or CONTENT and can narrow the list by
 * StatusType through filterByType. saveStatuses and the three Runnable tasks copy, delete or
 * collect files, then post a count, flag or URI list; the save and delete paths refresh
 * StatusCache afterwards. The tasks do not schedule themselves, so whoever runs them picks the
 * thread.
 */
package unnamed

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.App
import com.quadetec.sticker.business.status.bean.LocalStatus
import com.quadetec.sticker.business.status.bean.StatusBase
import com.quadetec.sticker.business.status.bean.StatusType
import io.reactivex.schedulers.Schedulers
import unnamed.StatusCache.NewestFirstComparator

/**
 * Loads status lists and copies or deletes status files on worker threads, publishing each result
 * through its MutableLiveData fields.
 */
class StickerStatusViewModel(application: Application) : AndroidViewModel(application) {

    var loadState = MutableLiveData<LoadState>()
    var statusList = MutableLiveData<List<LocalStatus>>()
    var savedStatusMap = StatusCache.statusMap

    var filteredStatusList = MutableLiveData<List<LocalStatus>>()
    /**
     * loadingFlag and successCount are driven by saveStatuses, while savingFlag and savedCount are
     * driven by CountSavedTask.
     */
    var loadingFlag = MutableLiveData<Boolean>()
    var successCount = MutableLiveData<Int>()
    var savingFlag = MutableLiveData<Boolean>()
    var savedCount = MutableLiveData<Int>()
    var savedUris = MutableLiveData<ArrayList<Uri>>()

    private val pendingStatus = MutableLiveData<LocalStatus>()
    /**
     * savedStatus is posted once for each status that saveStatuses copies; savedStatusBase is
     * posted by CopyStatusTask.
     */
    val savedStatus = MutableLiveData<LocalStatus>()
    val savedStatusBase = MutableLiveData<StatusBase>()

    /**
     * Uses the savedStatusMap parameter, not the field of the same name, to set each status's
     * saved flag. Unlike loadStatuses, it never posts LOADING.
     */
    fun loadLocalStatuses(savedStatusMap: Map<String, StatusBase>?, statusType: StatusType?) {
        Schedulers.newThread().scheduleDirect {
            // Each of the three directories is checked on its own, so any subset of them may be
            // present.
            val statusesDir = if (PathManager.hasFile(PathManager.statusesDir)) PathManager.getStatusesDir() else null
            val gbDir = if (PathManager.hasFile(PathManager.gbStatusesDir)) PathManager.getGbStatusesDir() else null
            val businessDir = if (PathManager.hasFile(PathManager.businessStatusesDir)) PathManager.getBusinessStatusesDir() else null
            val statuses = LocalStatusLoader.loadLocalStatuses(statusesDir)
            val gbStatuses = LocalStatusLoader.loadLocalStatuses(gbDir)
            val businessStatuses = LocalStatusLoader.loadLocalStatuses(businessDir)

            val allStatuses = arrayListOf<LocalStatus>().apply {
                addAll(statuses)
                addAll(gbStatuses)
                addAll(businessStatuses)
            }.sortedWith(LocalStatusLoader.TimeDescComparator())

            // Mark the statuses whose file is already in the saved map
            allStatuses.forEach {
                val fileName = StatusUtils.getFileName(it.sourceUrl)
                // The key is the file name taken from sourceUrl, so a saved copy is matched by
                // name alone. A null map marks every status unsaved.
                it.saved = savedStatusMap?.get(fileName) != null
            }

            // An empty merge posts EMPTY and leaves statusList holding its previous value.
            if (CollectionUtils.isCollectionEmpty(allStatuses)) {
                loadState.postValue(LoadState.EMPTY)
                return@scheduleDirect
            }

            // With a type, a list with no match also posts EMPTY; otherwise only the matching
            // statuses are posted. Example: 3 images and 2 videos filtered by IMAGE posts a list
            // of 3. Without a type, the full list is posted.
            statusType?.also {
                val filteredList = filterByType(it, allStatuses)
                if (CollectionUtils.isCollectionEmpty(filteredList)) {
                    loadState.postValue(LoadState.EMPTY)
                    return@scheduleDirect
                }

                loadState.postValue(LoadState.CONTENT)
                statusList.postValue(filteredList)
                return@scheduleDirect
            }

            loadState.postValue(LoadState.CONTENT)
            statusList.postValue(allStatuses)
        }
    }

    fun loadStatuses(statusType: StatusType?) {
        // LOADING is posted before the worker is scheduled, and the later EMPTY or CONTENT post
        // replaces it.
        loadState.postValue(LoadState.LOADING)

        Schedulers.newThread().scheduleDirect {
            val imageList = StatusCache.listImageStatuses()
            val videoList = StatusCache.listVideoStatuses()
            val statuses =
                arrayListOf<LocalStatus>().apply {
                    addAll(imageList)
                    addAll(videoList)
                }.sortedWith(NewestFirstComparator())

            if (CollectionUtils.isCollectionEmpty(statuses)) {
                loadState.postValue(LoadState.EMPTY)

                return@scheduleDirect
            }

            statusType?.apply {
                val filteredList = filterByType(this, statuses)
                if (CollectionUtils.isCollectionEmpty(filteredList)) {
                    loadState.postValue(LoadState.EMPTY)

                    return@scheduleDirect
                }

                loadState.postValue(LoadState.CONTENT)
                filteredStatusList.postValue(filteredList)

                return@scheduleDirect
            }

            loadState.postValue(LoadState.CONTENT)
            filteredStatusList.postValue(statuses)
        }
    }

    /**
     * Copies the statuses one after another on a single worker thread. A copy counts as a success
     * only when it returns a non-empty path. Example: three statuses with one failed copy give
     * successCount 2 and two savedStatus posts.
     */
    fun saveStatuses(vararg statuses: StatusBase) {
        loadingFlag.postValue(true)

        Schedulers.newThread().scheduleDirect {
            var count = 0
            statuses.forEach {
                val filePath = StatusUtils.copyStatusFile(it)
                if (!TextUtils.isEmpty(filePath)) {
                    count++

                    savedStatus.postValue(it as LocalStatus)
                }
            }

            // The flag drops and the count is posted only after every copy has been tried. The
            // cache refresh comes after both posts.
            loadingFlag.postValue(false)
            successCount.postValue(count)

            StatusCache.refreshStatuses()
        }
    }

    /**
     * Deletes each given status's local file and counts the deletions that succeed, then posts
     * savingFlag false and that count. This class never sets savingFlag to true.
     */
    internal class CountSavedTask(private val viewModel: StickerStatusViewModel,
                                  private val statuses: Array<StatusBase>) : Runnable {

        override fun run() {
            var count = 0
            statuses.forEach {
                val deleted = StatusUtils.deleteLocalStatus(it)
                if (deleted) {
                    count++
                }
            }

            viewModel.savingFlag.postValue(false)
            viewModel.savedCount.postValue(count)

            StatusCache.refreshStatuses()
        }
    }

    /**
     * Builds a URI list for sharing. A saved status is found through StatusCache.findSourceUrl,
     * and an unsaved one is copied first. A status where either step yields null is left out, so
     * the list can be shorter than bases.
     */
    internal class CollectUrisTask(private val viewModel: StickerStatusViewModel,
                                   private val bases: Set<StatusBase?>) : Runnable {

        override fun run() {
            val savedUris = arrayListOf<Uri>()

            bases.forEach {
                if (it!!.saved) {
                    val sourceFile = StatusCache.findSourceUrl(it.sourceUrl)
                    if (sourceFile != null) {
                        savedUris.add(ShareHelper.getFileUri(App.requireInstance(), sourceFile))
                    }
                } else {
                    val filePath = StatusUtils.copyStatusFile(it)
                    if (filePath != null) {
                        savedUris.add(ShareHelper.getFileUri(App.requireInstance(), filePath))
                    }
                }
            }

            viewModel.savedUris.postValue(savedUris)
        }

    }

    /**
     * Copies one status and, only on success, posts a new StatusBase that reuses the original's
     * fields around the copied path and ends with true. On failure nothing is posted.
     */
    internal class CopyStatusTask(private val viewModel: StickerStatusViewModel,
                                  private val status: StatusBase) : Runnable {

        override fun run() {
            val savedUri = StatusUtils.copyStatusFile(status)

            savedUri?.also {
                val savedStatusBase = StatusBase(status.id, status.statusType, status.statusFrom,
                        status.time, it, status.width,
                        status.height, status.coverUrl,
                        status.duration, true)
                viewModel.savedStatusBase.postValue(savedStatusBase)
            }
        }

    }

    companion object {

        /**
         * Returns a new empty list for null or empty input, so callers can test emptiness without
         * null checks. Otherwise it keeps only statuses of the given type, in their original
         * order.
         */
        fun filterByType(statusType: StatusType, statuses: List<LocalStatus>?): List<LocalStatus> {
            if (CollectionUtils.isCollectionEmpty(statuses)) {
                return ArrayList<LocalStatus>()
            }

            return statuses!!.filter { it.statusType == statusType }
        }

    }

}
