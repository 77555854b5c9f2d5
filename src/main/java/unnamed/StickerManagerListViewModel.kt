/*
 * Holds the sticker manager screen's data and the pieces that react to events. reloadStickers
 * reads every pack with its stickers from the DAO inside an async task and posts a flat list of
 * headers and rows to stickerWrappers. DeleteStickersAction removes the chosen stickers, posts
 * deleteResult and then calls reloadStickers. ManagerEventConsumer turns event bundles into mode
 * changes, confirmed deletes, reloads or the onAddFailed callback, and ManagerRefreshFilter
 * decides which bundles count as refresh requests. Both LiveData fields are written only with
 * postValue, so they can be set from worker threads.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadetec.sticker.App
import com.quadetec.sticker.business.sticker.bean.StickerWrapper
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class StickerManagerListViewModel : ViewModel() {

    /**
     * Null means the last reload threw. An empty list means there were no packs, or none had
     * packInfo.
     */
    val stickerWrappers = MutableLiveData<List<StickerWrapper>?>()
    val deleteResult = MutableLiveData<Boolean>()
    /**
     * These callbacks are supplied by the screen. ManagerEventConsumer calls onAddFailed when a
     * bundle carries addPackFail.
     */
    var onSelected: ((fileName: String) -> Unit)? = null
    var onAddFailed: (() -> Unit)? = null


    /**
     * Builds a flat list: for each pack, one header wrapper followed by its stickers in ascending
     * position. Entries with a null packInfo are skipped. Any exception posts null instead of a
     * partial list.
     */
    fun reloadStickers() {
        AsyncHelper.execute(this) {
            val packsWithStickers = StickerManager2.getDao().getPackWithStickersList()
            val stickers = mutableListOf<StickerWrapper>()
            try {

                for (packWithSticker in packsWithStickers) {
                    val pack = packWithSticker.packInfo
                    if (pack != null) {
                        // Install state is queried once per pack and reused for the header and for
                        // every sticker row.
                        val packInstalled =
                            StickerManager.isPackInstalled(App.requireInstance(), pack.identifier)

                        // The header wrapper has a null sticker and true as its third argument,
                        // and childrenStickerSize counts every sticker in the pack. For a pack
                        // with 3 stickers the list gains 4 entries: the header, then 3 rows.
                        stickers.add(StickerWrapper(pack, null, true).apply {
                            this.isPackInstalled = packInstalled
                            this.childrenStickerSize = packWithSticker.list.size
                        })

                        val list = packWithSticker.list

                        // sortedWith returns a new list and leaves packWithSticker.list unchanged.
                        // The sort is stable, so stickers with equal positions keep their stored
                        // order.
                        for (stickerEntity in list.sortedWith(PositionComparator())) {
                            // Stickers bundled with the app carry this file name prefix
                            val isDefault = stickerEntity.fileName.contains("default_sticker_")
                            // Each sticker row repeats the pack's install state, so a row needs no
                            // lookup of its header.
                            stickers.add(StickerWrapper(pack, stickerEntity, false, packInstalled, isDefault))
                        }
                    }
                }
                // postValue hands the list to the main thread. If it is called twice before that
                // happens, only the later list is delivered.
                stickerWrappers.postValue(stickers)
            } catch (e: Exception) {
                e.printStackTrace()
                stickerWrappers.postValue(null)
            }
        }
    }


    /**
     * Sorts by position in ascending order, so stickers at positions 2, 0 and 1 come out as 0, 1,
     * 2.
     */
    class PositionComparator : Comparator<Sticker> {

        override fun compare(o1: Sticker, o2: Sticker): Int {
            return compareValues(o1.position, o2.position)
        }
    }

    /**
     * Maps event bundles to screen actions. The mode and delete callbacks come from the screen,
     * while reloads and add failures go through viewModel.
     */
    class ManagerEventConsumer(
        private val viewModel: StickerManagerListViewModel,
        private val onSelectedMode: () -> Unit,
        private val onNormalMode: () -> Unit,
        private val onDeleteConfirmed: () -> Unit
    ) : Consumer<Bundle> {

        /**
         * The first matching key wins. A bundle carrying several flags triggers only the earliest
         * branch in this order.
         */
        override fun accept(bundle: Bundle) {
            // A missing key reads as false, so a bundle without any of these keys does nothing.
            if (bundle.getBoolean("StickerManagerSelectedMode", false)) {
                onSelectedMode()
            } else if (bundle.getBoolean("StickerManagerNormalMode", false)) {
                onNormalMode()
            } else if (bundle.getBoolean("StickerManagerDeleteDialogYes", false)) {
                onDeleteConfirmed()
            } else if (bundle.getBoolean("refreshManagerData", false)
                || bundle.getBoolean("addPackSuccess", false)
            ) {
                DebugLog.error(viewModel, "dadadaad 刷新数据")
                viewModel.reloadStickers()
            } else if (bundle.getBoolean("addPackFail", false)) {
                // Nothing happens if onAddFailed is unset.
                viewModel.onAddFailed?.apply { this() }
            }
        }
    }

    /**
     * A function object run with an AsyncContext. It deletes the stickers of the given wrappers
     * and reports the outcome through viewModel.deleteResult.
     */
    class DeleteStickersAction(
        private val viewModel: StickerManagerListViewModel,
        private val stickers: List<StickerWrapper>
    ) :
        (AsyncContext) -> Unit {
        /**
         * Header wrappers have a null sticker and are skipped. A non-numeric remoteId throws after
         * earlier stickers are already deleted, so false does not mean nothing was removed.
         */
        override fun invoke(context: AsyncContext) {
            try {
                val deleteKeys = ArrayList<Int>()
                for (wrapper in stickers) {
                    val sticker = wrapper.sticker
                    if (null != sticker) {
                        val remoteId = sticker.remoteId

                        if (null != remoteId && !remoteId.isBlank()) {
                            // A remoteId such as "42" becomes key 42. A null or blank id is not
                            // collected, but its sticker is still deleted on the next line.
                            deleteKeys.add(remoteId.toInt())
                        }
                        StickerManager2.getDao().deleteSticker(sticker)
                    }
                }
                // Broadcast only when at least one deleted sticker had a remote id.
                if (deleteKeys.isNotEmpty()) {
                    StickerEventBus.postDeleteKeys(deleteKeys)
                }
                // deleteResult is posted before the reload starts, so observers see it before the
                // refreshed list.
                viewModel.deleteResult.postValue(true)
                viewModel.reloadStickers()

            } catch (e: Exception) {
                e.printStackTrace()
                // No reload runs on this path, so the list shown stays as it was last posted, even
                // if some stickers were already deleted from the DAO.
                viewModel.deleteResult.postValue(false)
            }
        }
    }

    /**
     * Passes manager bundles for position 0 and explicit refresh requests. The -1 default keeps
     * bundles without a position from matching 0.
     */
    object ManagerRefreshFilter : Predicate<Bundle> {
        /**
         * A bundle with FromStickersManagerActivity true and position 0 passes. With position 2
         * the same bundle fails, unless refreshManagerData is also true.
         */
        override fun test(bundle: Bundle): Boolean {
            return (bundle.getBoolean("FromStickersManagerActivity", false) && bundle.getInt(
                "position",
                -1
            ) == 0) || bundle.getBoolean("refreshManagerData", false)
        }
    }
}
