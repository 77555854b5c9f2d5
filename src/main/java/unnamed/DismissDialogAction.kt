/*
 * Callable action that only dismisses the given dialog when invoked.
 */
package unnamed

class DismissDialogAction(private val dialog: DeleteConfirmDialog) : () -> Unit{
    override fun invoke() {
        dialog.dismiss()
    }
}
