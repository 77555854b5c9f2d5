package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file for sharing or saving, and copies local ones.
 */
object FileDownloader {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Fetches url into dest off the main thread; the listener hears dest's path, or onRetry when it fails, on the main
     * thread.
     */
    @JvmStatic
    fun download(context: Context, url: String?, dest: File, listener: LoadStateListener) {
        val request = try {
            Request.Builder().url(url ?: "").build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { listener.onRetry() }
            return
        }
        ApiClient.getInstance().httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { listener.onRetry() }
            }

            override fun onResponse(call: Call, response: Response) {
                val saved = response.use {
                    val body = it.body()
                    if (it.isSuccessful && body != null) {
                        dest.parentFile?.mkdirs()
                        dest.outputStream().use { out -> body.byteStream().copyTo(out) }
                        true
                    } else false
                }
                mainHandler.post { if (saved) listener.onMessage(dest.absolutePath) else listener.onRetry() }
            }
        })
    }

    /**
     * The copy's path, or "" when there is no target or the copy fails. A file copied onto itself stays as it is.
     */
    @JvmStatic
    fun copyFile(source: File, target: File?): String = try {
        if (source.canonicalFile == target!!.canonicalFile) source.absolutePath else source.copyTo(target, true).absolutePath
    } catch (e: Exception) {
        ""
    }
}
