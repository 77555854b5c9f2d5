/*
 * Pages the latest sticker list: each loadNextPage call requests the next page of 30 and publishes
 * the mapped result in stickerListResult.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.business.sticker.bean.StickerNet

class StickerViewModel : ViewModel() {

    val stickerListResult = MutableLiveData<ResponseWrapper<StickerListResult>>()

    private var currentPage = 0
    private var hasNext = true

    fun loadNextPage() {
        // Incremented before the request, so the first call asks for page 1 and the second for
        // page 2.
        currentPage++
        api.getLatestStickerList(currentPage, 30).subscribeResult(
            stickerListResult,
            LatestStickerListMapper
        )
    }

    companion object {

        /**
         * Hands the sticker to StickerEventBus and needs no instance.
         */
        fun postSticker(stickerNet: StickerNet) {
            StickerEventBus.postStickerNet(stickerNet)
        }
    }
}
