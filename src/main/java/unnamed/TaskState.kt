/*
 * A start state plus three end states: success, error or cancellation.
 */
package unnamed

/**
 * The course of a download.
 */
enum class TaskState {
    START, SUCCESS, ERROR, CANCELED
}
