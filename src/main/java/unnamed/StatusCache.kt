/*
 * Keeps an observable map from file name to local status, built from the pictures and movies
 * directories. refreshStatuses runs RefreshTask on a new thread. RefreshTask lists both
 * directories, keys each status by the last segment of its path and posts the map to statusMap.
 * findSourceUrl reads that map to turn a web URL into a local file path. It returns null until a
 * refresh has been delivered.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.business.status.bean.LocalStatus
import com.quadetec.sticker.business.status.bean.StatusBase

import io.reactivex.schedulers.Schedulers

import java.io.File

object StatusCache {

    private object RefreshTask : Runnable {
        override fun run() {
            val imageStatuses: List<LocalStatus> = loadImageStatuses()
            val videoStatuses: List<LocalStatus> = loadVideoStatuses()
            // Reuses the map already held in statusMap and clears it, so observers get the same
            // map instance with new contents.
            var data: MutableMap<String, StatusBase>? = statusMap.value
            if (data == null) {
                data = LinkedHashMap()
            }
            data.clear()
            for (imageStatus in imageStatuses) {
                val fileName = StatusUtils.getFileName(imageStatus.sourceUrl) ?: continue
                data[fileName] = imageStatus
            }
            // Videos are added after images, so a video whose file name matches an image replaces
            // the image entry.
            for (videoStatus in videoStatuses) {
                val fileName = StatusUtils.getFileName(videoStatus.sourceUrl) ?: continue
                data[fileName] = videoStatus
            }
            // postValue hands the map to the main thread; observers are not called on this worker
            // thread.
            statusMap.postValue(data)
        }
    }

    val statusMap = MutableLiveData<MutableMap<String, StatusBase>?>()

    fun loadImageStatuses() = listImageStatuses()

    fun loadVideoStatuses() = listVideoStatuses()

    fun refreshStatuses() {
        Schedulers.newThread()
                .scheduleDirect(RefreshTask)
    }

    /**
     * Matches on file name only: a web URL ending in "/a/clip.mp4" finds the local status keyed
     * "clip.mp4" and returns its local path, or null if no status has that name.
     */
    fun findSourceUrl(webUrl: String?): String? {
        val data: MutableMap<String, StatusBase>? = statusMap.getValue()
        if (data == null) {
            return null
        }
        val fileName = StatusUtils.getFileName(webUrl) ?: return null
        return if (data[fileName] == null) {
            null
        } else data[fileName]!!.sourceUrl
    }

    fun listImageStatuses(): List<LocalStatus> {
        val picturesDir: File? = PathManager.getPicturesDir()
        return listStatuses(picturesDir)
    }

    fun listVideoStatuses(): List<LocalStatus> {
        val moviesDir: File? = PathManager.getMoviesDir()
        return listStatuses(moviesDir)
    }

    /**
     * A null directory skips listFiles and gives an empty list. Each status is copied with the
     * final flag set to true.
     */
    private fun listStatuses(dir: File?): List<LocalStatus> {
        val files: Array<File>? = dir?.listFiles()
        val statuses: MutableList<LocalStatus> = ArrayList<LocalStatus>()
        if (files != null) {
            for (item in files) {
                val status: StatusBase = StatusUtils.createStatus(item) ?: continue
                val localStatus = LocalStatus(status.id,
                        status.statusType,
                        status.statusFrom,
                        status.time,
                        status.sourceUrl,
                        status.width,
                        status.height,
                        status.coverUrl,
                        status.duration,
                        true)
                statuses.add(localStatus)
            }
        }
        return statuses
    }

    /**
     * Orders statuses by time, newest first, in the same way as
     * LocalStatusLoader.TimeDescComparator.
     */
    internal class NewestFirstComparator : Comparator<LocalStatus> {
        override fun compare(o1: LocalStatus, o2: LocalStatus): Int {
            return o2.time.compareTo(o1.time)
        }
    }
}
