/*
 * Holds the sticker manager screen's observable state and fills it. loadLocalStickers lists the
 * webp files in the sticker folder inside an AsyncHelper block and refreshes their installed
 * status through StickerManager. It then groups the files by calendar day of last modification and
 * publishes a flat list in which each day starts with a header entry. showAddPackDialog hands
 * stickers to StickerManager and turns its callbacks into integer result codes. Every update uses
 * LiveData.postValue, so it can be made from a background thread.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadetec.sticker.business.sticker.bean.LocalSticker
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Locale

class StickerManagerViewModel : ViewModel() {

    /**
     * Integer codes posted through result: 1 and 2 for pack success and failure, 3 and 4 for
     * stickers, 5 and 6 for other modes.
     */
    val successPackCode = 1
    val failurePackCode = 2
    val successStickerCode = 3
    val failureStickerCode = 4
    val successOtherCode = 5
    val failureOtherCode = 6

    val localStickerList: MutableLiveData<List<LocalSticker>> = MutableLiveData()
    val state: MutableLiveData<LoadState> = MutableLiveData()
    val result: MutableLiveData<Int> = MutableLiveData()
    /**
     * ViewModelSuccessCallback posts 1 here and ViewModelFailCallback posts 0.
     */
    val selectionMode: MutableLiveData<Int> = MutableLiveData()

    companion object Factory {

        /**
         * refresh the sticker list
         */
        fun refreshStickers(viewModel: StickerManagerViewModel) {
            // Always shows the loading state before rescanning.
            viewModel.loadLocalStickers(true)
        }

    }

    fun showAddPackDialog(activity: Activity, dialog: SelectPackDialog, stickers: List<LocalSticker>) {
        stickers.forEach {
            DebugLog.error(this, it.toString())
        }
        StickerManager.addLocalStickers(
            activity, dialog, stickers,
            { mode, _ ->
                val resultCode = if (mode == StickerPackType.Pack) successPackCode else successOtherCode
                // pack results are not published here
                if (mode != StickerPackType.Pack) {
                    result.postValue(resultCode)
                }
            },
            { mode, _ ->
                val resultCode = if (mode == StickerPackType.Pack) failurePackCode else failureOtherCode
                if (mode != StickerPackType.Pack) {
                    result.postValue(resultCode)
                }
            }
        )
    }

    fun loadLocalStickers(showLoading: Boolean) {
        if (showLoading) {
            state.postValue(LoadState.LOADING)
        }
        AsyncHelper.execute(this) {
            // A null listing stays null through the safe call and is handled as empty below.
            val stickers = StickerFileUtils.listImageFiles(StickerStorage.stickerFolderPath, StickerFileUtils.WebpFileFilter)
                ?.map {
                    LocalSticker(
                        it.name,
                        it.absolutePath,
                        false,
                        it.lastModified()
                    )
                }
            if (stickers.isNullOrEmpty()) {
                state.postValue(LoadState.EMPTY)
            } else {
                StickerManager.refreshLocalInstalled(stickers) {
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val groups = mutableListOf<LocalStickerWrapper>()
                    stickers.forEach { sticker ->
                        val date = format.parse(format.format(sticker.dateLong))
                        val mills = date.time
                        // group by lastModify date
                        var isFindGroup = false
                        // Linear scan over the groups; at most one group can match, because a new
                        // group is only created when no key matches.
                        groups.forEach {
                            if (mills == it.titleDateLong) {
                                it.localStickers.add(sticker)
                                isFindGroup = true
                            }
                        }
                        // group not exist, create new
                        if (!isFindGroup) {
                            val group = LocalStickerWrapper(mills, mutableListOf(sticker))
                            groups.add(group)
                        }
                    }
                    // sort groups by modifyDate descending
                    if (groups.size > 1) {
                        // Newest day first, because compareValues is given the arguments in
                        // swapped order.
                        groups.sortWith(Comparator { o1, o2 ->
                            compareValues(o2.titleDateLong, o1.titleDateLong)
                        })
                    }
                    // flatten list
                    val baseList = mutableListOf<LocalSticker>()
                    groups.forEach {
                        // Header entry: empty name and path, flag true, the day's millis and the
                        // group's sticker count; three stickers from one day yield four list
                        // entries.
                        baseList.add(LocalSticker("", "", true, it.titleDateLong, it.localStickers.size))
                        baseList.addAll(it.localStickers)
                    }
                    state.postValue(LoadState.CONTENT)
                    localStickerList.postValue(baseList)
                }
            }
        }
    }

    /**
     * each group presents a date group list inside
     */
    private data class LocalStickerWrapper(val titleDateLong: Long, val localStickers: MutableList<LocalSticker>)
}
