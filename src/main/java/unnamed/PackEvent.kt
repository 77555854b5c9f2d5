package unnamed

/**
 * What a StickerPackHandler registers.
 */
interface PackEvent
