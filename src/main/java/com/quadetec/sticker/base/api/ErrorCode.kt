/*
 * Defines integer codes for request and upload outcomes, turns a thrown exception into one of
 * those codes, and turns a code into user-facing text. mapMessage can look up the code that
 * networkExceptionToErrCode returns. It reads string resources through App.requireInstance(), so
 * the application instance must be available when it is called.
 */
package com.quadetec.sticker.base.api

import com.quadetec.sticker.App
import com.quadetec.sticker.R
import java.io.IOException
import java.net.UnknownHostException

object ErrorCode {

    /**
     * 未知错误
     */
    const val ERROR_UNKNOWN = 0

    /**
     * 相关api 接口调用成功
     */
    const val ERROR_SUCCESS = 1

    /**
     * 异常，都归结为网路异常
     */
    const val ERROR_NETWORK_INVALID = 2

    /**
     * 异常为空时的未知错误
     */
    const val ERROR_NETWORK_UNKNOWN = 3

    /**
     * 上传文件成功
     */
    const val ERROR_UPLOAD_SUCCESS = 4

    /**
     * 上传文件的时候，网络异常
     */
    const val ERROR_UPLOAD_NETWORK_INVALID = 5

    /**
     * 主动取消
     */
    const val ERROR_UPLOAD_CANCEL = 6

    /**
     * 上传文件过大
     */
    const val ERROR_UPLOAD_SIZE_LIMIT = 7

    /**
     * 失败
     */
    const val ERROR_UPLOAD_FILED = 8

    /**
     * 异常转换为码
     */
    fun networkExceptionToErrCode(exception: Throwable?): Int {
        // A null exception gets its own code, 3, rather than 0.
        if (exception == null) {
            return ERROR_NETWORK_UNKNOWN
        }
        // UnknownHostException is itself an IOException, so the cause check only matters for
        // non-IO wrappers: a RuntimeException whose cause is UnknownHostException gives 2, while
        // an IllegalStateException with no cause gives 0.
        return if (exception is IOException || exception.cause is UnknownHostException) {
            ERROR_NETWORK_INVALID
        } else {
            ERROR_UNKNOWN
        }
    }

    fun mapMessage(errCode: Int): String {
        // Codes with no branch, such as ERROR_SUCCESS (1) or an unlisted 99, fall to else and get
        // the unknown-error text.
        return when (errCode) {
            ERROR_UNKNOWN -> App.requireInstance().getString(R.string.error_unknown_error)
            ERROR_NETWORK_INVALID -> App.requireInstance().getString(R.string.error_network_error)
            ERROR_NETWORK_UNKNOWN -> App.requireInstance().getString(R.string.error_unknown_error)
            ERROR_UPLOAD_SUCCESS -> App.requireInstance().getString(R.string.error_upload_success)
            ERROR_UPLOAD_NETWORK_INVALID -> App.requireInstance().getString(R.string.error_upload_network_error)
            ERROR_UPLOAD_CANCEL -> App.requireInstance().getString(R.string.error_upload_cancel)
            ERROR_UPLOAD_SIZE_LIMIT -> App.requireInstance().getString(R.string.error_upload_size_limit)
            // Upload failure reuses the upload network-error text instead of having its own.
            ERROR_UPLOAD_FILED -> App.requireInstance().getString(R.string.error_upload_network_error)
            else -> App.requireInstance().getString(R.string.error_unknown_error)
        }
    }
}
