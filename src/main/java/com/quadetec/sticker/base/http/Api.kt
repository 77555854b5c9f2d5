/*
 * Declares the server endpoints for Retrofit, each returning an RxJava Observable of BaseNetBean
 * wrapping the typed result. Lists are paged by pageNo, and the favorite calls use a numeric type
 * query to tell resource kinds apart. Retrofit leaves out a @Query parameter whose value is null,
 * so tagId and coverUrl can be omitted from the URL.
 */
package com.quadetec.sticker.base.http

import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.api.bean.FavoriteStatusResult
import com.quadetec.sticker.base.api.bean.FavoriteStickerResult
import com.quadetec.sticker.base.api.bean.RemoteConfig
import com.quadetec.sticker.base.api.bean.StatusList
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.base.api.bean.StickerPackListResult
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {

    // 获取状态图列表
    @GET("/status/list")
    fun getStatusList(@Query("pageNo") pageNo: Int, @Query("tagId") tagId: Int?): Observable<BaseNetBean<StatusList>>

    // 获取表情包列表
    @GET("/stickerGroup/list")
    fun getStickerPackList(@Query("pageNo") pageNo: Int): Observable<BaseNetBean<StickerPackListResult>>

    // 获取表情包详情
    @GET("/stickerGroup/detail/{id}")
    fun getStickerPack(@Path("id") id: Int): Observable<BaseNetBean<StickerPackNet>>

    // 获取单个表情列表
    @GET("/sticker/list")
    fun getStickerList(@Query("pageNo") pageNo: Int): Observable<BaseNetBean<StickerListResult>>

    // 获取远程配置
    @GET("/config/getAll")
    fun getConfig(): Observable<BaseNetBean<RemoteConfig>>

    // 获取最新表情列表
    @GET("/stickers/latest")
    fun getLatestStickerList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<BaseNetBean<StickerListResult>>

    // 获取收藏列表
    @GET("/favorite/list")
    fun getFavoriteStatusList(@Query("type") type: Int, @Query("pageNo") pageNo: Int): Observable<BaseNetBean<FavoriteStatusResult>>

    /**
     * Same endpoint and parameters as getFavoriteStatusList, and only the declared result type
     * differs. The caller's type value must therefore ask for the list that fits
     * FavoriteStickerResult.
     */
    @GET("/favorite/list")
    fun getFavoriteStickerList(@Query("type") type: Int, @Query("pageNo") pageNo: Int): Observable<BaseNetBean<FavoriteStickerResult>>



    // 收藏
    @PUT("/favorite/add")
    fun addFavorite(@Query("id") resource: Int, @Query("type") type: Int): Observable<BaseNetBean<Any>>

    // 取消收藏
    @POST("/favorite/del")
    fun deleteFavorite(@Query("id") resource: Int, @Query("type") type: Int): Observable<BaseNetBean<Any>>

    /**
     * Same endpoint as deleteFavorite but with a String id, which lets one call carry several ids
     * in whatever form the server accepts.
     */
    @POST("/favorite/del")
    fun deleteMultiFavorite(@Query("id") resource: String, @Query("type") type: Int): Observable<BaseNetBean<Any>>

    // 上传资源
    @POST("/resources/{type}")
    fun upload(@Path("type") type: Int, @Query("resourceUrl") resourceUrl: String, @Query("coverUrl") coverUrl: String?): Observable<BaseNetBean<Any>>

}
