/*
 * Names the {placeholder} in an action path that this parameter fills.
 */
package com.quadetec.sticker.base.api

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PATH(val value: String = "")
