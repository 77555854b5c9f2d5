/*
 * Maps a successful add to a code. Non-pack modes post successStickerCode (3) to result, pack
 * successes post nothing, and the identifier is ignored.
 */
package unnamed

class ViewModelAddPackCallback(private val viewModel: StickerManagerViewModel) : (StickerPackType, String) -> Unit {

    override fun invoke(mode: StickerPackType, identifier: String) {
        val resultCode = if (mode == StickerPackType.Pack) {
            viewModel.successPackCode
        } else {
            viewModel.successStickerCode
        }
        if (mode != StickerPackType.Pack) {
            viewModel.result.postValue(resultCode)
        }
    }

}
