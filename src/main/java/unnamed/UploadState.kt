/*
 * States a step can report. START begins a run, PROGRESS may repeat, and SUCCESS, FAIL and CANCEL
 * end it.
 */
package unnamed

enum class UploadState {
    START, PROGRESS, SUCCESS, FAIL, CANCEL
}
