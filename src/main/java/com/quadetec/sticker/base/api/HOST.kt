/*
 * Function-level integer host value, retained at runtime for reflection.
 */
package com.quadetec.sticker.base.api

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class HOST(val value: Int = 0)
