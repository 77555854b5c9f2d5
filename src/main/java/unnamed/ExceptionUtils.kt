/*
 * Static helper that passes a suppressed exception to Throwable.addSuppressed.
 */
package unnamed

internal open class ExceptionUtils {

    companion object {
        fun addSuppressed(throwable: Throwable, exception: Throwable) {
            throwable.addSuppressed(exception)
        }
    }
}
