/*
 * Serializable record of a sticker file on the device, carrying letter, selection and install
 * flags. It can be converted into a Sticker for a given pack.
 */
package com.quadetec.sticker.business.sticker.bean

import java.io.Serializable
import unnamed.Sticker

data class LocalSticker(
        val fileName: String, val uri: String,
        var isLetter: Boolean = false,
        val dateLong: Long,
        var letterChildrenCount: Int = 0,
        var isChooseSelected: Boolean = false,
        var isInstalled: Boolean = false
) : Serializable{

    /**
     * local sticker to sticker
     */
    fun toSticker(index: Int, packId: Int, packIdentifier: String): Sticker {
        // Carries only the file name plus the caller's index and pack ids; uri, dateLong and the
        // flags are not passed on.
        return Sticker(0, "", fileName, packId, packIdentifier, null, index, null, null)
    }

    // equality only covers fileName, uri, isLetter and dateLong
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocalSticker

        if (fileName != other.fileName) return false
        if (uri != other.uri) return false
        if (isLetter != other.isLetter) return false
        if (dateLong != other.dateLong) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, so changing letterChildrenCount,
     * isChooseSelected or isInstalled leaves the hash unchanged.
     */
    override fun hashCode(): Int {
        var result = fileName.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + isLetter.hashCode()
        result = 31 * result + dateLong.hashCode()
        return result
    }
}
