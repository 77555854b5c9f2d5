/*
 * Callback with a single no-argument notification that something is ready.
 */
package unnamed

interface ImageCallback {
	fun onReady()
}
