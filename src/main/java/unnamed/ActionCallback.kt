/*
 * Callbacks for the cancel, confirm and dismiss outcomes of an action.
 */
package unnamed

interface ActionCallback {
    fun onCancel()
    fun onConfirm()
    fun onDismiss()
}
