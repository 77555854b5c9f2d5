/*
 * Callable action that passes the fragment's current selection to a background task on its view
 * model, then always dismisses the dialog.
 */
package unnamed

import io.reactivex.schedulers.Schedulers

class SaveSelectedAction(val dialog: DeleteConfirmDialog, val fragment: StatusSaverFragment) : () -> Unit{
    override fun invoke() {
        fragment.viewModel?.let {
            // The array is a snapshot, so exitEditMode clearing the set later cannot alter what
            // the task receives.
            val list = fragment.selectedStatuses.toTypedArray()
            it.savingFlag.postValue(true)
            Schedulers.newThread().scheduleDirect(StickerStatusViewModel.CountSavedTask(it, list))
        }
        dialog.dismiss()
    }
}
