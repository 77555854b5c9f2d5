/*
 * Uploads a local file as a PUT of raw bytes and tracks each call in flight so cancelAll can stop
 * them. upload reports onError(path) at once if OssManager has no config or the file is missing.
 * Otherwise the result arrives on the OkHttp callback thread, either as onError(objectKey) or as
 * onProgress(objectKey, 1f) followed by onMessage with downloadUrl plus the key. Each finished
 * call removes itself from calls, and every access to that list is synchronized.
 */
package unnamed

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Puts files into the object storage that OssManager is configured for: the object goes to
 * endPoint/bucket/type/name and the reporter hears its download URL.
 */
object UploadClient {
    private val calls = mutableListOf<Call>()

    fun upload(path: String, extension: String?, type: String?, reporter: TaskReporter) {
        val config = OssManager.config
        val file = File(path)
        if (config == null || !file.exists()) {
            reporter.onError(path)
            return
        }
        // Type "image" with extension "png" gives image/<uuid>.png, while a null type with an
        // empty extension gives file/<uuid>.
        val objectKey = "${type ?: "file"}/${UUID.randomUUID()}" + if (extension.isNullOrEmpty()) "" else ".$extension"
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val request = Request.Builder().url("${config.endPoint}/${config.bucketName}/$objectKey").put(body).build()
        val call = ApiClient.getInstance().uploadClient.newCall(request)
        synchronized(calls) { calls.add(call) }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                done(call)
                reporter.onError(objectKey)
            }

            override fun onResponse(call: Call, response: Response) {
                done(call)
                response.close()
                if (response.isSuccessful) {
                    reporter.onProgress(objectKey, 1f)
                    reporter.onMessage(objectKey, config.downloadUrl + objectKey)
                } else {
                    reporter.onError(objectKey)
                }
            }
        })
    }

    fun cancelAll() {
        synchronized(calls) {
            calls.forEach { it.cancel() }
            calls.clear()
        }
    }

    private fun done(call: Call) {
        synchronized(calls) { calls.remove(call) }
    }
}
