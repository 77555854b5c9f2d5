package unnamed

/**
 * Reordering the entries changes their ordinal values.
 */
enum class StickerScreen {
    StickersFeed,
    StickersPackDetail,
    Favorite,
    ReceivedStickers
}
