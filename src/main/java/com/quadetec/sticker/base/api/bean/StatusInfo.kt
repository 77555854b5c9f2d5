/*
 * Maps one status item from the server's JSON into the app's RemoteStatus model. Gson fills the
 * fields by their SerializedName keys. toUIModel then picks a StatusType from resourceType and
 * copies every other field across unchanged, tagging the result StatusFrom.REMOTE with 0L as its
 * fourth argument.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName
import com.quadetec.sticker.business.status.bean.RemoteStatus
import com.quadetec.sticker.business.status.bean.StatusFrom
import com.quadetec.sticker.business.status.bean.StatusType

/**
 * Only watermarkUrlLink is nullable, but Gson sets fields by reflection, so a key missing from the
 * JSON can still leave a non-null field null or zero.
 */
data class StatusInfo(
    @SerializedName("id") var id:Int,
    @SerializedName("content") var content: String,
    @SerializedName("language") var language: String,
    @SerializedName("qualityScore") var qualityScore:Float,
    @SerializedName("urlLink") var urlLink: String,
    @SerializedName("coverImg") var coverImg: String,
    @SerializedName("height") var height: Int,
    @SerializedName("width") var width: Int,
    @SerializedName("videoTime") var videoTime: Int,
    @SerializedName("keyword") var keyword: String,
    @SerializedName("resourceType") var resourceType:Int,
    @SerializedName("favor") var favor: Boolean,
    @SerializedName("watermarkUrlLink") var watermarkUrlLink:String?
) {

    fun toUIModel(): RemoteStatus {
        // The three branches differ only in the StatusType argument, so a change to RemoteStatus's
        // parameter order must be made in all three.
        return when(resourceType) {
            // A resourceType of 1 gives VIDEO and 2 gives IMAGE; any other value, such as 0 or 3,
            // falls to UNKNOW.
            1 -> RemoteStatus(
                id,
                StatusType.VIDEO,
                StatusFrom.REMOTE,
                0L,
                urlLink,
                width,
                height,
                coverImg,
                videoTime,
                content,
                language,
                qualityScore,
                keyword,
                favor,
                watermarkUrlLink
            )
            2 -> RemoteStatus(
                id,
                StatusType.IMAGE,
                StatusFrom.REMOTE,
                0L,
                urlLink,
                width,
                height,
                coverImg,
                videoTime,
                content,
                language,
                qualityScore,
                keyword,
                favor,
                watermarkUrlLink
            )
            else -> RemoteStatus(
                id,
                StatusType.UNKNOW,
                StatusFrom.REMOTE,
                0L,
                urlLink,
                width,
                height,
                coverImg,
                videoTime,
                content,
                language,
                qualityScore,
                keyword,
                favor,
                watermarkUrlLink
            )
        }
    }

}
