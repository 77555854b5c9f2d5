/*
 * One Gson-mapped page of StatusInfo entries, with a hasNextPage flag.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName

data class FavoriteStatusResult(@SerializedName("hasNextPage")var hasNextPage:Boolean,@SerializedName("list")var list:List<StatusInfo>)
