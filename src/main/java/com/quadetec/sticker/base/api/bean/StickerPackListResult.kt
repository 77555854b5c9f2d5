/*
 * Holds one page of StickerPackNet items, with hasNextPage reporting whether the server holds
 * another page.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName
import com.quadetec.sticker.business.sticker.bean.StickerPackNet

data class StickerPackListResult(
    @SerializedName("hasNextPage") var hasNextPage: Boolean,
    @SerializedName("list") var list: List<StickerPackNet>,
)
