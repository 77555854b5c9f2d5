/*
 * Holds one page of status items and whether the server has another page.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName

data class StatusList(
    @SerializedName("hasNextPage") var hasNextPage: Boolean,
    @SerializedName("list") var list: List<StatusInfo>,
)
