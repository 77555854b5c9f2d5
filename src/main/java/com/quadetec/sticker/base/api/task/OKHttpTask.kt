/*
 * Sends one ApiRequest through OkHttp as a PriorityTask whose token is the MD5 of the request.
 * TaskPool runs the first task for a token and passes later duplicates to onRepeat, which adds
 * their callback to this task's list, so one network call can answer several callers. When the
 * call ends, complete() first frees the token in the pool. The parsed JSON object or an error then
 * goes to each callback, and threadTry handles each dispatch separately. Every request carries a
 * Base64 "common-param" header built from device and app values.
 */
package com.quadetec.sticker.base.api.task

import android.util.Base64
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.quadetec.sticker.App
import com.quadetec.sticker.base.api.ApiRequest
import com.quadetec.sticker.base.api.HttpMethod
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.nio.charset.Charset
import unnamed.AppInfoHelper
import unnamed.CommonHelper
import unnamed.DebugLog
import unnamed.DeviceInfo
import unnamed.EventParams
import unnamed.NetworkHelper
import unnamed.SystemInfo

class OKHttpTask(val apiRequest: ApiRequest, val responseType: Type, val client : OkHttpClient, val callback: Callback<JSONObject>) : PriorityTask() {
    /**
     * Filled in the constructor and by onRepeat. Every entry is notified once the call ends.
     */
    val callbacks = ArrayList<Callback<JSONObject>>()
    init {
        callbacks.add(callback)
    }

    override fun run() {
        // Enqueues the call without blocking, so run returns at once and the result comes later on
        // an OkHttp callback thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(getRequest(apiRequest)),object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                complete()
                for (cb in callbacks) {
                    threadTry {
                        cb.onError(e)
                    }
                }
            }
            override fun onResponse(call: okhttp3.Call, response: Response) {
                // A body that can't be read or isn't a JSON object counts as no body.
                val responseJson = try {
                    response.body()?.string()?.let {
                        DebugLog.debug(this, "response = $it")
                        JSONObject(it)
                    }
                } catch (e: Exception) {
                    null
                }
                // Frees the token before callbacks run, so a request with the same token made from
                // inside a callback starts a new call instead of joining this finished one.
                complete()
                if (responseJson != null) {
                    for (cb in callbacks) {
                        threadTry {
                            cb.onSuccess(responseJson)
                        }
                    }
                } else {
                    for (cb in callbacks) {
                        threadTry {
                            cb.onError(IOException("response body is null or not a JSON object"))
                        }
                    }
                }
            }
        })
    }

    /**
     * Computed once on first use and then reused. The token that complete() reports is therefore
     * the same string TaskPool stored at put.
     */
    private val tokenValue  by lazy {
        apiRequest.getToken()
    }
    override fun getToken(): String {
        return tokenValue
    }

    /**
     * Adds only the constructor callback of the duplicate. Callbacks that were merged into the
     * duplicate itself are not carried over.
     */
    override fun onRepeat(newTask: PriorityTask) {
        if(newTask is OKHttpTask){
            callbacks.add(newTask.callback)
        }
    }

    private fun getRequest(request: ApiRequest): okhttp3.Request {
        request.build()
        val url = request.host + request.action
        val requestBuilder = okhttp3.Request.Builder().url(url)
        // With a null method, or one other than GET, POST or PUT, the builder keeps OkHttp's
        // default GET on the bare URL, so no params are sent.
        request.method?.let { method ->
            when (method) {
                HttpMethod.GET -> {
                    val sb = StringBuffer()
                    //path and Params
                    sb.append(url)
                    var firstQuery = sb.indexOf("?") < 0
                    for (item in request.params) {
                        sb.append(if (firstQuery) "?" else "&")
                        sb.append(URLEncoder.encode(item.key, "UTF-8"))
                        sb.append("=")
                        // Each value is sent as its toString(), URL-encoded the same way as the
                        // key.
                        sb.append(URLEncoder.encode(item.value.toString(), "UTF-8"))
                        firstQuery = false
                    }
                    requestBuilder.url(sb.toString())
                    DebugLog.debug(this, "HTTP GET = $sb")
                }
                HttpMethod.POST -> {
                    //Params
                    requestBuilder.post(getRequestBody(request))
                }
                HttpMethod.PUT -> {
                    //Params
                    requestBuilder.put(getRequestBody(request))
                }
                else -> {

                }
            }
        }
        //头部参数
        requestBuilder.addHeader("common-param", getCommonParam())
        return requestBuilder.build()
    }

    /**
     * Puts model, channel, carrier, device ids, app version, country, vendor, resolution, network
     * type and language into EventParams. It returns that object's string form Base64-encoded, or
     * an empty string if encoding throws.
     */
    private fun getCommonParam(): String {
        val fixModel = CommonHelper.getModel()
        val fixChannel = CommonHelper.getChannel(App.requireInstance())
        val isp = CommonHelper.getIsp(App.requireInstance())
        val gaid = SystemInfo.getDeviceId(App.requireInstance())
        val utdid = AppInfoHelper.getUtdid(App.requireInstance())
        val versionName = CommonHelper.getVersionName(App.requireInstance())
        val versionCode = CommonHelper.getVersionCode(App.requireInstance())
        val country = SystemInfo.getCountry(App.requireInstance())
        val vendor = DeviceInfo.getVendor()
        val resolution = DeviceInfo.getResolution(App.requireInstance())
        val networkType = NetworkHelper.getNetworkType(App.requireInstance())
        val waVersion = NetworkHelper.getWhatsAppVersion(App.requireInstance())
        val langMenu = "" //TODO：使用哪种语言？
        val params = EventParams()
        params.put("language", "en")//app language
        params.put("model", fixModel)
        params.put("channel", fixChannel)
        // Stores a JSON null under "tag" and not a string.
        params.put("tag", null)//json的空，传null就可以
        params.put("isp", isp)
        params.put("gaid", gaid)
        params.put("utdid", utdid)
        params.put("versionName", versionName)
        params.putNumber("versionCode", versionCode)
        params.put("country", country)//国家
        params.put("langMenu", langMenu)//app内部 语言
        params.put("vendor", vendor)//厂商
        params.put("resolution", resolution)
        params.put("networkType", networkType)//network type
        params.put("waVersion", waVersion)//whatsapp的versionName
        var commonParam = ""
        try {
            // NO_WRAP keeps the Base64 output on one line, since a header value must not contain
            // line breaks.
            commonParam = String(
                Base64.encode(
                    params.toString().toByteArray(Charset.forName("utf-8")),
                    Base64.NO_WRAP), Charset.forName("utf-8")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return commonParam
    }
    /**
     * Builds a form-encoded body from every param, with each value converted by toString().
     */
    private fun getRequestBody(request: ApiRequest): RequestBody {
        val builder = FormBody.Builder()
        for (item in request.params) {
            builder.add(item.key, item.value.toString())
        }
        return builder.build()
    }
}
