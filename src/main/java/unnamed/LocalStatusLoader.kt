/*
 * Scans one directory without recursing into it and turns each image or video file it recognises
 * into a LocalStatus. Other files are skipped.
 */
package unnamed

import com.quadetec.sticker.business.status.bean.LocalStatus
import com.quadetec.sticker.business.status.bean.StatusBase

import java.io.File

object LocalStatusLoader {

    fun loadLocalStatuses(dir: File?): List<LocalStatus> {
        // A null, missing or non-directory path gives a new empty list, not null.
        if (dir == null || !dir.exists() || !dir.isDirectory) {
            return ArrayList()
        }
        val files: Array<File>? = dir.listFiles()
        val statuses: MutableList<LocalStatus> = ArrayList()
        if (files != null) {
            for (item in files) {
                // Skips entries that createStatus rejects, such as subdirectories or files that
                // are not images or videos.
                val status: StatusBase = StatusUtils.createStatus(item) ?: continue
                // 过滤，文件路径中包含的文件名不合法
                val fileName = StatusUtils.getFileName(status.sourceUrl) ?: continue
                // Copies every field from the built status and sets the final flag to false.
                val localStatus = LocalStatus(status.id,
                        status.statusType,
                        status.statusFrom,
                        status.time,
                        status.sourceUrl,
                        status.width,
                        status.height,
                        status.coverUrl,
                        status.duration,
                        false)
                statuses.add(localStatus)
            }
        }
        return statuses
    }

    /**
     * Orders statuses by time, newest first: with times 5 and 9, the status at 9 comes first.
     */
    internal class TimeDescComparator : Comparator<LocalStatus> {
        override fun compare(o1: LocalStatus, o2: LocalStatus): Int {
            return o2.time.compareTo(o1.time)
        }
    }
}
