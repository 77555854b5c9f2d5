/*
 * Parameter annotation with a key name and optional flag, kept at runtime.
 */
package com.quadetec.sticker.base.api

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QUERY(val value: String = "", val optional: Boolean = false)
