package com.quadetec.sticker.business.status.bean

import java.io.Serializable

/**
 * A status from the server: the common fields, its text and tags, the favourite flag and the
 * watermarked download URL.
 */
open class RemoteStatus(
        id: Int,
        statusType: StatusType,
        statusFrom: StatusFrom,
        time: Long,
        sourceUrl: String?,
        width: Int,
        height: Int,
        coverUrl: String?,
        duration: Int?,
        var content: String?,
        var language: String?,
        var qualityScore: Float?,
        var keyWork: String?,
        var fav: Boolean,
        var waterMarkUrl: String?) : StatusBase(
        id, statusType, statusFrom, time, sourceUrl, width, height, coverUrl, duration), Serializable
