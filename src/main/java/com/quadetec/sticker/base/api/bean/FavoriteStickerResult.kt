/*
 * One Gson-mapped page of StickerNet entries, where hasNextPage tells whether another page
 * follows.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName
import com.quadetec.sticker.business.sticker.bean.StickerNet

data class FavoriteStickerResult(@SerializedName("hasNextPage")var hasNextPage:Boolean,@SerializedName("list")var list:List<StickerNet>)
