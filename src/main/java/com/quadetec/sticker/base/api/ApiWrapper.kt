/*
 * Builds a dynamic proxy for an API interface. Each call reads the method's HTTP annotation and
 * parameter annotations into an ApiRequest and wraps it in a WelikeTask, together with the
 * response type and the shared ApiClient's HTTP client. The host comes from the Retrofit base URL,
 * so NetworkClient must be set up before the first call.
 */
package com.quadetec.sticker.base.api

import com.quadetec.sticker.base.api.task.WelikeTask
import unnamed.ApiClient
import unnamed.NetworkClient
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

/**
 * Makes an annotated API interface callable: each method becomes a task for its @GET, @POST or @PUT action on the
 * backend that Retrofit uses, with its @PARAM and @PATH arguments.
 */
object ApiWrapper {

    @Suppress("UNCHECKED_CAST")
    fun <T> create(api: Class<T>): T =
        Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { _, method, args ->
            val request = request(method, args ?: emptyArray())
            // The method must return a parameterized type; its first type argument is the response
            // type, e.g. String for WelikeTask<String>. Any other return type fails this cast.
            val responseType = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
            WelikeTask<Any>(request, responseType, ApiClient.getInstance().httpClient)
        } as T

    private fun request(method: Method, args: Array<Any?>): ApiRequest {
        // GET is checked before POST and POST before PUT, so a method carrying several uses the
        // first in that order. A method with none throws.
        val (action, httpMethod) = method.getAnnotation(GET::class.java)?.let { it.action to HttpMethod.GET }
            ?: method.getAnnotation(POST::class.java)?.let { it.action to HttpMethod.POST }
            ?: method.getAnnotation(PUT::class.java)?.let { it.action to HttpMethod.PUT }
            ?: throw IllegalArgumentException("${method.name} has no HTTP method")
        // A LinkedHashMap keeps the parameters in declaration order.
        val params = LinkedHashMap<String, Any?>()
        val paths = HashMap<String, Any?>()
        method.parameterAnnotations.forEachIndexed { index, annotations ->
            for (annotation in annotations) {
                // An optional PARAM or QUERY with a null argument is left out, while a required
                // one is put even when null. Both share one map, so a repeated name keeps the
                // later argument.
                when (annotation) {
                    is PARAM -> if (args[index] != null || !annotation.optional) params[annotation.value] = args[index]
                    is QUERY -> if (args[index] != null || !annotation.optional) params[annotation.value] = args[index]
                    is PATH -> paths[annotation.value] = args[index]
                }
            }
        }
        // Trailing slashes are removed, so the host never ends in "/".
        val host = NetworkClient.retrofit.baseUrl().toString().trimEnd('/')
        // build runs here once, so the returned request's action already holds the path values.
        return ApiRequest(host, action, params, httpMethod, paths).apply { build() }
    }
}
