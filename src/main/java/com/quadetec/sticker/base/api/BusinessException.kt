/*
 * Exception that carries a numeric error code alongside its message.
 */
package com.quadetec.sticker.base.api

class BusinessException(
    val errCode: Int,
    errMessage: String,
) : Exception(errMessage)
