/*
 * Serializable status record used as the base for status types, with open properties that
 * subclasses may override and one method that picks the URL to download.
 */
package com.quadetec.sticker.business.status.bean

import android.text.TextUtils

import java.io.Serializable

open class StatusBase(
        open var id: Int,
        open var statusType: StatusType,
        open var statusFrom: StatusFrom,
        open var time: Long = 0,
        open var sourceUrl: String?,
        open var width: Int = 0,
        open var height: Int = 0,
        open var coverUrl: String?,
        open var duration: Int?,
        open var saved: Boolean = false) : Serializable {

    /**
     * TextUtils.isEmpty treats null and empty alike, so a null or empty waterMarkUrl falls back to
     * sourceUrl, and the result is null whenever the chosen URL is null.
     */
    fun getDownloadUrl(): String? {
        // remote status: watermark url if present, else source url
        return if (this is RemoteStatus) {
            if (!TextUtils.isEmpty(this.waterMarkUrl)) {
                this.waterMarkUrl
            } else {
                this.sourceUrl
            }
        } else {
            this.sourceUrl
        }
    }
}
