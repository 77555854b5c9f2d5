/*
 * Posts 1 to the view model's selectionMode when invoked.
 */
package unnamed

class ViewModelSuccessCallback(private val viewModel: StickerManagerViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.selectionMode.postValue(1)
    }
}
