package unnamed

private class PositionSaveTask(private val viewModel: StickerPackViewModel, private val list: List<StickerItem>) : Runnable {

    override fun run() {
        // update all stickers position related database info
        list.forEachIndexed { index, stickerItem ->
            stickerItem.position = index
            StickerRepository.saveStickers(stickerItem)
        }
        // Set only after every item has been saved.
        viewModel.reorderDone.postValue(true)
    }
}
