package unnamed

private class ViewModelAddPackCallback(private val viewModel: StickerManagerViewModel) : (StickerMode, String) -> Unit {

    /**
     * Pack mode sets nothing here; pack outcomes come through the addPackSuccess bundle flag.
     */
    override fun invoke(mode: StickerMode, identifier: String) {
        val resultCode = if (mode == StickerMode.Pack) {
            viewModel.successPackCode
        } else {
            viewModel.successStickerCode
        }
        if (mode != StickerMode.Pack) {
            viewModel.result.B(resultCode)
        }
    }

}
