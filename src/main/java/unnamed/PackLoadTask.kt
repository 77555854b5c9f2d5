/*
 * Loads the stickers stored for one identifier from StickerManager2's DAO, sorts them by ascending
 * position, and posts EMPTY, or CONTENT plus the list, to the pack view model.
 */
package unnamed

import java.util.Comparator

class PackLoadTask(private val viewModel: StickerPackViewModel, private val identifier: String) : Runnable {

    override fun run() {
        val list = StickerManager2
            .getDao()
            .getStickersByIdentifier(identifier)
            .sortedWith(PositionComparator)
        if (CollectionUtils.isCollectionEmpty(list)) {
            viewModel.state.postValue(LoadState.EMPTY)
        } else {
            viewModel.state.postValue(LoadState.CONTENT)
            viewModel.stickerPacks.postValue(list)
        }
    }

    private object PositionComparator : Comparator<Sticker> {
        override fun compare(o1: Sticker, o2: Sticker): Int {
            // Negative when o1 sorts first; for example, positions 2 and 5 give -3.
            return o1.position - o2.position
        }
    }

}
