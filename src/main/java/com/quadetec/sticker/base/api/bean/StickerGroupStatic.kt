/*
 * Holds the two store links and the privacy-policy and license-agreement page addresses read from
 * the server's JSON.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName

data class StickerGroupStatic(
    @SerializedName("androidPlayStoreLink") val androidPlayStoreLink: String,
    @SerializedName("iosAppStoreLink") val iosAppStoreLink: String,
    @SerializedName( "privacyPoliceWeb") val privacyPoliceWeb: String,
    @SerializedName("licenseAgreementWeb") val licenseAgreementWeb: String

)
