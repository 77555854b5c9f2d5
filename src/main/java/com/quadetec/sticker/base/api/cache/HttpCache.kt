/*
 * Cache row holding a token, its stored content and the save time in milliseconds.
 */
package com.quadetec.sticker.base.api.cache

open class HttpCache(
    var token : String,
    var content : String?,
    var time : Long//毫秒
){
}
