package com.quadetec.sticker.base.api

/**
 * MultiPart 格式参数体的name
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FILE(val value: String = "", val optional: Boolean = false, val fileType:String  = "application/octet-stream")
