/*
 * Gson-mapped response envelope holding an integer code, a nullable message and a nullable payload
 * of type T.
 */
package com.quadetec.sticker.base.api.bean

import com.google.gson.annotations.SerializedName

data class BaseNetBean<T>(@SerializedName("code")var code:Int,@SerializedName("message")var message:String?,@SerializedName("data")var data:T?)
