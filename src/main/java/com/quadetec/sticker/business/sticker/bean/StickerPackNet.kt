package com.quadetec.sticker.business.sticker.bean

import com.google.gson.annotations.SerializedName as JsonKey
import unnamed.AppConfig
import unnamed.DebugLog
import unnamed.Md5Util
import unnamed.PackInfo

import java.io.Serializable

data class StickerPackNet(
        @JsonKey("id") val id: Int,
        @JsonKey("identifier") val identifier: String,
        @JsonKey("name") val name: String,
        @JsonKey("author") val author: String,
        @JsonKey("traySmall") val traySmall: String,
        @JsonKey("trayBig") val trayBig: String,
        @JsonKey("email") val email: String,
        @JsonKey("website") val website: String,
        @JsonKey("items") val items: List<StickerNet>?,
        var isInstalled: Boolean = false,
        @JsonKey("stickers") var stickers: List<StickerNet>?
) : Serializable {
    fun toPackInfo(): PackInfo {
        // The config may be null; its links then become empty strings.
        val config = AppConfig.getStickerGroupStatic()
        val trayLinkName = traySmall.substring(traySmall.lastIndexOf("/") + 1)
        val trayFileName = if (traySmall.contains("/") && isPlainFileName(trayLinkName)) trayLinkName else "${Md5Util.md5(traySmall)}.png"
        DebugLog.error(this, "trayFileName:$trayFileName")
        DebugLog.error(this, "this.identifier:$identifier")
        // The timestamp is taken on each call, so two conversions of one pack differ.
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

    private fun isPlainFileName(name: String): Boolean =
            name.isNotEmpty() && name != "." && name != ".." && !name.contains('/') && !name.contains('\\')
}
