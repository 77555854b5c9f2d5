/*
 * Declares the sticker service endpoints as interface methods. Each method's GET, POST or PUT
 * annotation holds the action path, and each parameter's PARAM or PATH annotation names the key or
 * {placeholder} it supplies. Every method returns an ITask typed by the expected result, which
 * callers start with go and a Callback. The annotations are retained at runtime, so the request
 * details exist only as this metadata.
 */
package com.quadetec.sticker.base.api

import com.quadetec.sticker.base.api.bean.FavoriteStatusResult
import com.quadetec.sticker.base.api.bean.FavoriteStickerResult
import com.quadetec.sticker.base.api.bean.RemoteConfig
import com.quadetec.sticker.base.api.bean.StatusInfo
import com.quadetec.sticker.base.api.bean.StatusList
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.base.api.bean.StickerPackListResult
import com.quadetec.sticker.base.api.task.ITask
import com.quadetec.sticker.business.sticker.bean.StickerPackNet

/**
 * The two favorite-list endpoints differ only in the fixed type in their path, 1 versus 3. The two
 * delete endpoints share one path and differ only in whether id is an Int or a String.
 */
interface StickerAPI {
    /**
     * 获取远程配置表
     */
    @GET("/config/getAll")
    fun getConfig(): ITask<RemoteConfig>

    /**
     * 获取心情列表
     */
    @GET("/status/list")
    fun getStatusList(@PARAM("tagId", optional = true) tagId: Int?, @PARAM("pageNo") pageNo: Int): ITask<StatusList>

    /**
     * 获取心情详情
     */
    @GET("/status/detail/{id}")
    fun getStatusDetail(@PATH("id") id: Int): ITask<StatusInfo>

    /**
     * 获取表情列表
     */
    @GET("/sticker/list")
    fun getStickerList(@PARAM("pageNo") pageNo: Int): ITask<StickerListResult>

    /**
     * 获取表情包列表
     */
    @GET("/stickerGroup/list")
    fun getStickerPackList(@PARAM("pageNo") pageNo: Int): ITask<StickerPackListResult>

    /**
     * 获取表情包详情
     */
    @GET("/stickerGroup/detail/{id}")
    fun getStickerPack(@PATH("id") id: Int): ITask<StickerPackNet>

    /**
     * 获取收藏的心情列表
     */
    @GET("/favorite/list?type=1")
    fun getFavoriteStatusList(@PARAM("pageNo") pageNo: Int): ITask<FavoriteStatusResult>

    /**
     * 获取收藏的表情列表
     */
    @GET("/favorite/list?type=3")
    fun getFavoriteStickerList(@PARAM("pageNo") pageNo: Int): ITask<FavoriteStickerResult>

    /**
     * 添加收藏
     */
    @PUT("/favorite/add")
    fun addFavorite(
        @PARAM("id") id: Int,
        @PARAM("type") type: Int
    ): ITask<Any>

    /**
     * 删除单个收藏
     */
    @POST("/favorite/del")
    fun deleteFavorite(
        @PARAM("id") id: Int,
        @PARAM("type") type: Int
    ): ITask<Any>

    /**
     * 删除多个收藏
     */
    @POST("/favorite/del")
    fun deleteMultiFavorite(
        @PARAM("id") id: String,
        @PARAM("type") type: Int
    ): ITask<Any>
}
