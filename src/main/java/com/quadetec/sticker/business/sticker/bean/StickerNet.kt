/*
 * Gson-mapped sticker record that turns itself into a Sticker, naming the local file after the
 * link's last path segment when that name is usable and after an MD5 hash of the link otherwise.
 */
package com.quadetec.sticker.business.sticker.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import unnamed.Md5Util
import unnamed.Sticker

import java.io.Serializable

data class StickerNet(
        @SerializedName("id") val id: Int,
        @SerializedName("identifier") val identifier: String,
        @SerializedName("urlLink") val urlLink: String,
        @SerializedName("qualityScore") val qualityScore: Float,
        @SerializedName("packId") val packId: Int,
        @SerializedName("packIdentifier") val packIdentifier: String?,
        @SerializedName("isInstalled") var isInstalled: Boolean = false,
        @SerializedName("favor") var favor: Boolean = false,
        @Expose @SerializedName("batchItemState") var batchItemState: BatchItemEnum = BatchItemEnum.NONE,
        @SerializedName("select") var select: Boolean = false,
        var packIdentifierDB: String? = null,
        val emojis: String?
) : Serializable {
    /**
     * packId and packIdentifier default to this sticker's own values, and callers may pass another
     * pack's values instead; index is passed on unchanged.
     */
    fun toSticker(index: Int, packId: Int = this.packId, packIdentifier: String? = this.packIdentifier): Sticker {
        // Reuse the name from the link when it already points to a webp file, otherwise derive one from its hash
        val linkName = urlLink.substring(urlLink.lastIndexOf("/") + 1)
        // For "a/b/c.webp" linkName is "c.webp" and is kept, but "webp" may appear anywhere in the
        // link, and a link with no "/" or a last segment of ".." or "x\y" becomes "<md5>.webp".
        val fileName = if (urlLink.contains("/") && urlLink.contains("webp") && isPlainFileName(linkName)) linkName else "${Md5Util.md5(urlLink)}.webp"
        // A null emojis or packIdentifier becomes an empty string, and the id text fills two
        // arguments.
        return Sticker(
                0,
                emojis ?: "",
                fileName,
                packId,
                packIdentifier ?: "",
                "",
                index,
                id.toString(),
                id.toString()
        )
    }

    /**
     * Because linkName follows the last "/", only an empty name, a dot name or a backslash can
     * fail this check.
     */
    private fun isPlainFileName(name: String): Boolean =
            name.isNotEmpty() && name != "." && name != ".." && !name.contains('/') && !name.contains('\\')
}
