/*
 * Shared helpers for the task code: a JSON media type, two runners that print and swallow any
 * exception from a block, and an MD5 token that identifies an ApiRequest.
 */
package com.quadetec.sticker.base.api.task

import android.os.Handler
import android.os.Looper
import com.quadetec.sticker.base.api.ApiRequest
import okhttp3.MediaType
import java.nio.charset.Charset
import java.security.MessageDigest
import unnamed.UiRunner

val MediaType_JSON = MediaType.parse("application/json; charset=utf-8")

fun threadUITry(t: () -> Unit) {
    // Posts the block to the main thread's looper, so it runs later rather than inline on the
    // caller's thread.
    Handler(Looper.getMainLooper()).post {
        try {
            t()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun threadTry(t: () -> Unit) {
    UiRunner.runAsync {
        try {
            t()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Joins host, action and each param key with its value, then hashes the result. For host "h",
 * action "/a" and params {k=1} it hashes "h/ak1", so equal requests share a token and param order
 * changes it.
 */
fun ApiRequest.getToken(): String {
    val sb = StringBuilder()
    sb.append(host)
    sb.append(action)
    sb.append(
        params.entries.fold(StringBuilder()) { acc, item ->
            acc.append(item.key)
            acc.append(item.value)
        })
    return md5(sb.toString())
}

fun md5(input: String): String {
    return try {
        val hash: ByteArray = MessageDigest.getInstance("MD5")
            .digest(input.toByteArray(Charset.forName("UTF-8")))
        val hex = StringBuilder()
        for (aHash in hash) {
            // Pads bytes below 0x10 with a zero so every byte gives two hex digits: 10 becomes
            // "0a", not "a".
            if (aHash.toInt() and 0xFF < 0x10) {
                hex.append("0")
            }
            hex.append(Integer.toHexString(aHash.toInt() and 0xFF))
        }
        hex.toString()
    } catch (ex: Exception) {
        ""
    }
}
