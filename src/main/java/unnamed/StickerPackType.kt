/*
 * Two-value marker telling a whole pack apart from a single sticker.
 */
package unnamed

enum class StickerPackType {
    Pack, Sticker
}
