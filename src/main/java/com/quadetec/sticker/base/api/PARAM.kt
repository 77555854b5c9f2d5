package com.quadetec.sticker.base.api

/**
 * 注解放置在相应注解参数前，值为相应参数 key 字段名
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PARAM(val value: String = "", val optional: Boolean = false)
