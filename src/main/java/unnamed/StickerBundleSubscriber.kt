/*
 * Dispatches a bundle to one of several effects: a mode switch, a reload after a permission grant,
 * or posting pack result code 1 or 2.
 */
package unnamed

import android.os.Bundle
import io.reactivex.functions.Consumer

class StickerBundleSubscriber(
    private val viewModel: StickerManagerViewModel,
    private val selectedModeAction: () -> Unit,
    private val normalModeAction: () -> Unit
) : Consumer<Bundle> {

    override fun accept(bundle: Bundle) {
        // Checks run in order, so a bundle with several flags triggers only the first true one,
        // and a bundle with none does nothing.
        when {
            bundle.getBoolean("StickerManagerSelectedMode", false) -> selectedModeAction()
            bundle.getBoolean("StickerManagerNormalMode", false) -> normalModeAction()
            // if permission has granted, reload stickers
            bundle.getBoolean("StickersManagerPermissionGrant", false) ->
                StickerManagerViewModel.refreshStickers(viewModel)
            bundle.getBoolean("addPackSuccess", false) -> viewModel.result.postValue(viewModel.successPackCode)
            bundle.getBoolean("addPackFail", false) -> viewModel.result.postValue(viewModel.failurePackCode)
        }
    }

}
