/*
 * Row model for the status grid: a remote status plus two mutable UI flags that the adapter reads
 * when binding and updates after downloads or batch-selection taps.
 */
package unnamed

import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.status.bean.RemoteStatus
import com.quadetec.sticker.business.status.bean.StatusFrom
import com.quadetec.sticker.business.status.bean.StatusType

class SelectableStatus(id: Int, statusType: StatusType, statusFrom: StatusFrom, timestamp: Long, title: String?, width: Int, height: Int, coverUrl: String?, duration: Int?, downloadUrl: String?, sourceUrl: String?, ratio: Float?, text: String?, isSelf: Boolean, extra: String?) : RemoteStatus(id, statusType, statusFrom, timestamp, title, width, height, coverUrl, duration, downloadUrl, sourceUrl, ratio, text, isSelf, extra) {

    var downloaded: Boolean? = false
    /**
     * NONE means normal mode; SELECT and UNSELECT mark batch mode.
     */
    var batchItemState: BatchItemEnum? = BatchItemEnum.NONE

}
