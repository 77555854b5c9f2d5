/*
 * Holds the report codes and preference key for install referrer reporting, and sends each result
 * as one event built from a map.
 */
package unnamed

class InstallReferrerTracker {
    internal val unknownCode = -2
    internal val disconnectedCode = -1

    private val eventId = 10011

    val key = "isUploadInstallReferrer"

    companion object {
        /**
         * Null details stay in the map as null entries; the map goes through toJsonObject and is
         * sent under eventId as the string "10011".
         */
        fun report(tracker: InstallReferrerTracker, code: Int, install: String?, click: Long?, begin: Long?) {
            val map = mapOf(
                "action" to "googleInstallReferrer",
                "installReferrerCode" to code,
                "installReferrer" to install,
                "referrerClickTimestampSeconds" to click,
                "installBeginTimestampSeconds" to begin
            )
            sendEvent(tracker.eventId.toString(), toJsonObject(map))
        }
    }
}
