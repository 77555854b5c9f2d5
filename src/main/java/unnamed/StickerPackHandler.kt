/*
 * Declares resolving a pack from a URL, name and identifier to a String, with progress sent to a
 * TaskReporter.
 */
package unnamed

interface StickerPackHandler {
    fun resolve(url: String, name: String, identifier: String, reporter: TaskReporter): String
    fun register(packEvent: PackEvent)
    fun clear()
}
