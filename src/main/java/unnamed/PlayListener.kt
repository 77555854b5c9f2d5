/*
 * Callback for playback events: start, pause at a position, and seek to a point in milliseconds.
 */
package unnamed

interface PlayListener {

    fun onStart()

    fun onPause(pos: Int)

    fun onSeek(millisecond: Int)
}
