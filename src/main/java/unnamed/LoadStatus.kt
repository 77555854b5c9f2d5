/*
 * Lists the four states a load can be in: started, succeeded, canceled or failed.
 */
package unnamed

enum class LoadStatus {
    START,
    SUCCESS,
    CANCELED,
    ERROR
}
