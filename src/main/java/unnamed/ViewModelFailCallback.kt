/*
 * Resets the view model's selection mode by posting 0.
 */
package unnamed

class ViewModelFailCallback(private val viewModel: StickerManagerViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.selectionMode.postValue(0)
    }
}
