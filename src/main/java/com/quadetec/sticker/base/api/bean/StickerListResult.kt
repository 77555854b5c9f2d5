/*
 * Holds one page of StickerNet items, with hasNextPage telling the caller whether to request more.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName
import com.quadetec.sticker.business.sticker.bean.StickerNet

data class StickerListResult(
    @SerializedName("hasNextPage") var hasNextPage: Boolean,
    @SerializedName("list") var list: List<StickerNet>,
)
