package unnamed

private class ViewModelAddFailCallback(private val viewModel: StickerManagerViewModel) : (StickerMode, String) -> Unit {

    /**
     * Pack mode sets nothing here; pack failures come through the addPackFail bundle flag.
     */
    override fun invoke(mode: StickerMode, identifier: String) {
        val resultCode = if (mode == StickerMode.Pack) {
            viewModel.failurePackCode
        } else {
            viewModel.failureStickerCode
        }
        if (mode != StickerMode.Pack) {
            viewModel.result.B(resultCode)
        }
    }

}
