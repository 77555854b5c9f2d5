/*
 * Gson-mapped sticker pack that builds a PackInfo by combining its own fields with four links from
 * the static app config and a tray file name, which is derived much like sticker file names.
 */
package com.quadetec.sticker.business.sticker.bean

import com.google.gson.annotations.SerializedName
import unnamed.AppConfig
import unnamed.DebugLog
import unnamed.Md5Util
import unnamed.PackInfo

import java.io.Serializable

data class StickerPackNet(
        @SerializedName("id") val id: Int,
        @SerializedName("identifier") val identifier: String,
        @SerializedName("name") val name: String,
        @SerializedName("author") val author: String,
        @SerializedName("traySmall") val traySmall: String,
        @SerializedName("trayBig") val trayBig: String,
        @SerializedName("email") val email: String,
        @SerializedName("website") val website: String,
        @SerializedName("items") val items: List<StickerNet>?,
        var isInstalled: Boolean = false,
        @SerializedName("stickers") var stickers: List<StickerNet>?
) : Serializable {
    fun toPackInfo(): PackInfo {
        // Config may be null, and then each of its four links becomes an empty string.
        val config = AppConfig.getStickerGroupStatic()
        val trayLinkName = traySmall.substring(traySmall.lastIndexOf("/") + 1)
        // Unlike the sticker rule, no file type is checked here: "a/tray.jpg" keeps "tray.jpg",
        // while a link without "/" becomes "<md5>.png".
        val trayFileName = if (traySmall.contains("/") && isPlainFileName(trayLinkName)) trayLinkName else "${Md5Util.md5(traySmall)}.png"
        DebugLog.error(this, "trayFileName:$trayFileName")
        DebugLog.error(this, "this.identifier:$identifier")
        // traySmall is passed unchanged next to the derived name, trayBig, items and stickers are
        // not read, and the last argument is the current time in milliseconds.
        return PackInfo(
                id,
                identifier,
                name,
                author,
                email,
                website,
                config?.privacyPoliceWeb ?: "",
                config?.licenseAgreementWeb ?: "",
                config?.iosAppStoreLink ?: "",
                config?.androidPlayStoreLink ?: "",
                traySmall,
                trayFileName,
                id.toString(),
                System.currentTimeMillis()
        )
    }

    /**
     * Applies the same rule as StickerNet.isPlainFileName, so the two copies must be changed
     * together.
     */
    private fun isPlainFileName(name: String): Boolean =
            name.isNotEmpty() && name != "." && name != ".." && !name.contains('/') && !name.contains('\\')
}
