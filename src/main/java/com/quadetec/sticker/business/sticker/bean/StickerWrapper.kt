/*
 * Pairs an optional pack and sticker with flags such as the letter, installed, default and
 * selected states, plus a child sticker count. Equality and hashing look only at the pack and the
 * sticker, so changing any flag leaves a wrapper's place in a hash set or map unchanged.
 */
package com.quadetec.sticker.business.sticker.bean

import java.io.Serializable
import unnamed.PackInfo
import unnamed.Sticker

data class StickerWrapper(
        val packInfo: PackInfo?,
        val sticker: Sticker?,
        val isLetter: Boolean = false,
        var isPackInstalled: Boolean = false,
        var isDefault: Boolean = false,
        var childrenStickerSize: Int = 0,
        var isSelected: Boolean = false
) : Serializable {
    /**
     * Only the pack and the sticker take part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StickerWrapper

        if (packInfo != other.packInfo) return false
        if (sticker != other.sticker) return false

        return true
    }

    override fun hashCode(): Int {
        // A null pack or sticker hashes to 0 through Kotlin's nullable hashCode, so two wrappers
        // holding only nulls are equal and share a hash.
        var result = packInfo.hashCode()
        result = 31 * result + sticker.hashCode()
        return result
    }

}
