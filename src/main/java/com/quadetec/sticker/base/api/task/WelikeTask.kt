/*
 * Runs an API request and hands the parsed "data" object to a callback. When the callback is a
 * CacheCallback, a cached copy is delivered first and the network result follows. The network
 * result comes back as raw JSON through a queued OKHttpTask: code 1 means success, and any other
 * code becomes a BusinessException. The request token keys both cache reads and cache writes.
 */
package com.quadetec.sticker.base.api.task

import com.google.gson.Gson
import com.quadetec.sticker.base.api.ApiRequest
import com.quadetec.sticker.base.api.BusinessException
import com.quadetec.sticker.base.api.cache.CacheManager
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import org.json.JSONObject
import unnamed.BackgroundExecutor

class WelikeTask<T>(private val apiRequest: ApiRequest, private val responseType: Type, val client: OkHttpClient) : ITask<T> {

    override fun go(call: Callback<T>) {
        // 先读缓存
        if (call is Callback.CacheCallback) {
            // Reads the cache off the calling thread while the network task runs, so a
            // CacheCallback may get onSuccess twice, once from each source.
            BackgroundExecutor.execute {
                val cache = CacheManager.getCache(apiRequest.getToken())
                if (cache != null) {
                    cache.content?.let {
                        try {
                            // A cache entry that fails to parse is only printed and never reaches
                            // onError.
                            handleCallback(JSONObject(it).optJSONObject("data"), call)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        TaskPool.put(OKHttpTask(apiRequest, responseType, client, object : Callback<JSONObject> {
            override fun onSuccess(json: JSONObject) {
                //存缓存
                if (call is Callback.CacheCallback) {
                    try {
                        // Stores the whole JSON only for code 1, so a later cache hit finds "data"
                        // again.
                        if (json.optInt("code", -1) == 1) {
                            CacheManager.saveCache(apiRequest.getToken(), json.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                try {
                    // optInt gives 0 when "code" is missing, which lands in the error branch.
                    val errCode = json.optInt("code")
                    if (errCode == 1) {
                        try {
                            handleCallback(json.optJSONObject("data"), call)
                        } catch (e: Exception) {
                            threadUITry { call.onError(e) }
                        }
                    } else {
                        val errMessage = json.optString("message")
                        threadUITry { call.onError(BusinessException(errCode, errMessage)) }
                    }

                } catch (e: Exception) {
                    threadUITry { call.onError(e) }
                }
            }

            override fun onError(exception: Exception) {
                threadUITry { call.onError(exception) }
            }

        }))
    }

    /**
     * If "data" was missing, the null from optJSONObject fails the non-null parameter check before
     * Gson runs, so that failure takes the caller's catch path.
     */
    private fun handleCallback(data: JSONObject, call: Callback<T>) {
        val obj = Gson().fromJson<T>(data.toString(), responseType)
        threadUITry { call.onSuccess(obj) }
    }

}
