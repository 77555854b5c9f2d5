/*
 * Serializable status whose properties each override the StatusBase property of the same name with
 * this constructor's value.
 */
package com.quadetec.sticker.business.status.bean

import java.io.Serializable

/**
 * The base constructor always receives false for saved, but reads go through this override, which
 * keeps the value passed here.
 */
open class LocalStatus(
override var id: Int,
override var statusType: StatusType,
override var statusFrom: StatusFrom,
override var time: Long = 0,
override var sourceUrl: String?,
override var width: Int = 0,
override var height: Int = 0,
override var coverUrl: String?,
override var duration: Int?,
override var saved: Boolean = false) : StatusBase (
        id, statusType, statusFrom, time, sourceUrl, width, height, coverUrl, duration, false), Serializable
