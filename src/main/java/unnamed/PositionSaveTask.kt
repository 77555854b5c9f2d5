/*
 * Renumbers the stickers to their index in the given list and saves each one, then tells the pack
 * view model that reordering finished.
 */
package unnamed

class PositionSaveTask(private val viewModel: StickerPackViewModel, private val list: List<Sticker>) : Runnable {

    override fun run() {
        // update all stickers position related database info
        list.forEachIndexed { index, stickerItem ->
            stickerItem.position = index
            StickerManager.saveStickers(stickerItem)
        }
        viewModel.reorderDone.postValue(true)
    }
}
