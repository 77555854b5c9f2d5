/*
 * Top-level functions that exercise StickerAPI endpoints. Each one builds the API object with
 * ApiWrapper.create, calls one endpoint and starts it with go. The test functions use fixed
 * arguments and log the success data or the error message through DebugLog. addFavorite and
 * deleteFavorite instead pass the caller's Callback straight through.
 */
package com.quadetec.sticker.base.api

import com.quadetec.sticker.base.api.bean.FavoriteStatusResult
import com.quadetec.sticker.base.api.bean.FavoriteStickerResult
import com.quadetec.sticker.base.api.bean.RemoteConfig
import com.quadetec.sticker.base.api.bean.StatusInfo
import com.quadetec.sticker.base.api.bean.StatusList
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.base.api.bean.StickerPackListResult
import com.quadetec.sticker.base.api.task.Callback
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import unnamed.DebugLog

/**
 * Inside the object expression, this is the anonymous Callback, so DebugLog gets that callback
 * instance as its first argument; the top-level function itself has no receiver.
 */
fun test1() {
    // create is called anew on every invocation; no API object is kept between calls.
    ApiWrapper.create(StickerAPI::class.java)
        .getConfig()
        .go(object : Callback<RemoteConfig> {
            override fun onSuccess(data: RemoteConfig) {
                DebugLog.debug(this, "getConfig.onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                // e is nullable, so the template prints the text null when no exception is passed.
                DebugLog.debug(this, "getConfig.onError = ${e?.message}")
            }
        })
}

fun test2() {
    // Arguments are tagId 1 and pageNo 1; tagId may also be null because its PARAM is marked
    // optional.
    ApiWrapper.create(StickerAPI::class.java)
        .getStatusList(1, 1)
        .go(object : Callback<StatusList> {
            override fun onSuccess(data: StatusList) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

fun test3() {
    // Id 1 fills the {id} placeholder, giving /status/detail/1.
    ApiWrapper.create(StickerAPI::class.java)
        .getStatusDetail(1)
        .go(object : Callback<StatusInfo> {
            override fun onSuccess(data: StatusInfo) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

fun test4() {
    ApiWrapper.create(StickerAPI::class.java)
        .getStickerList(1)
        .go(object : Callback<StickerListResult> {
            override fun onSuccess(data: StickerListResult) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

fun test5() {
    ApiWrapper.create(StickerAPI::class.java)
        .getStickerPackList(1)
        .go(object : Callback<StickerPackListResult> {
            override fun onSuccess(data: StickerPackListResult) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

fun test6() {
    // Id 1 fills {id} in /stickerGroup/detail/{id}.
    ApiWrapper.create(StickerAPI::class.java)
        .getStickerPack(1)
        .go(object : Callback<StickerPackNet> {
            override fun onSuccess(data: StickerPackNet) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

fun test7() {
    // type=1 is fixed in the endpoint path; only pageNo 1 is supplied here.
    ApiWrapper.create(StickerAPI::class.java)
        .getFavoriteStatusList(1)
        .go(object : Callback<FavoriteStatusResult> {
            override fun onSuccess(data: FavoriteStatusResult) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

fun test8() {
    // Same as test7, but the path's fixed type is 3.
    ApiWrapper.create(StickerAPI::class.java)
        .getFavoriteStickerList(1)
        .go(object : Callback<FavoriteStickerResult> {
            override fun onSuccess(data: FavoriteStickerResult) {
                DebugLog.debug(this, "onSuccess = $data")
            }

            override fun onError(e: Exception?) {
                DebugLog.debug(this, "onError = ${e?.message}")
            }
        })
}

/**
 * The result or error goes to the caller's callback untouched, with no logging here.
 */
fun addFavorite(id: Int, type: Int, callback: Callback<Any>) {
    ApiWrapper.create(StickerAPI::class.java)
        .addFavorite(id, type)
        .go(callback)
}

/**
 * Counterpart of addFavorite, using POST /favorite/del with a single Int id.
 */
fun deleteFavorite(id: Int, type: Int, callback: Callback<Any>) {
    ApiWrapper.create(StickerAPI::class.java)
        .deleteFavorite(id, type)
        .go(callback)
}
