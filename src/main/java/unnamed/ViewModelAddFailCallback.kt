/*
 * Maps a failed add to a code. Non-pack modes post failureStickerCode (4) to result, pack failures
 * post nothing, and the identifier is ignored.
 */
package unnamed

class ViewModelAddFailCallback(private val viewModel: StickerManagerViewModel) : (StickerPackType, String) -> Unit {

    override fun invoke(mode: StickerPackType, identifier: String) {
        val resultCode = if (mode == StickerPackType.Pack) {
            viewModel.failurePackCode
        } else {
            viewModel.failureStickerCode
        }
        if (mode != StickerPackType.Pack) {
            viewModel.result.postValue(resultCode)
        }
    }

}
