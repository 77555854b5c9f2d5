/*
 * Builds event maps for sticker-add actions and sends each one under event id 10040 as a JSON
 * object. Each action has a start event and an "Over" event. The local variants fix addFrom to
 * ReceivedStickers, packId to Default and stickerId to Local. The other variants take the screen
 * and ids from the caller.
 */
package unnamed

/**
 * Recorder
 */
object StickerAnalytics {

    /**
     * 010_0040第一步
     */
    fun logAddStickers(addFrom: StickerScreen, packId: String, stickerId: String?, itemCount: Int) {

        DebugLog.error(this, "打点：packId:$packId,stickerId:$stickerId,itemCount:$itemCount")

        // stickerId may be null and is placed in the map as null, because the map values are Any?.
        sendEvent(
            mapOf(
                "action" to "addToWa",
                "stickerType" to "stickerPack",
                "addFrom" to addFromName(addFrom),
                "packId" to packId,
                "stickerId" to stickerId,
                "itemCount" to itemCount
            )
        )
    }

    /**
     * 010_0040第二部
     */
    fun logAddStickersOver(addFrom: StickerScreen, packId: String, stickerId: String?) {

        sendEvent(
            mapOf(
                "action" to "addToWaOver",
                "stickerType" to "stickerPack",
                "addFrom" to addFromName(addFrom),
                "packId" to packId,
                "stickerId" to stickerId
            )
        )
    }

    fun logLocalAddStickers(
        isStickerPack: Boolean,
        itemCount: Int
    ) {
        // stickerType distinguishes a whole pack from loose stickers.
        sendEvent(
            mapOf(
                "action" to "addToWa",
                "stickerType" to if (isStickerPack) "stickerPack" else "stickers",
                "addFrom" to addFromName(StickerScreen.ReceivedStickers),
                "packId" to "Default",
                "stickerId" to "Local",
                "itemCount" to itemCount
            )
        )
    }

    fun logLocalAddStickersOver(isStickerPack: Boolean) {
        sendEvent(
            mapOf(
                "action" to "addToWaOver",
                "stickerType" to if (isStickerPack) "stickerPack" else "stickers",
                "addFrom" to addFromName(StickerScreen.ReceivedStickers),
                "packId" to "Default",
                "stickerId" to "Local"
            )
        )
    }

    /**
     * Every event passes through here, is converted by toJsonObject and is sent under the single
     * id 10040.
     */
    internal fun sendEvent(record: Map<String, Any?>) {
        sendEvent("10040", toJsonObject(record))
    }

    // Enum name with its first letter lowercased.
    internal fun addFromName(addFrom: StickerScreen): String {
        // For example, ReceivedStickers becomes receivedStickers.
        return Character.toLowerCase(addFrom.name[0]).toString() + addFrom.name.substring(1)
    }

}
