/*
 * Marks a function as a GET request, kept for runtime reflection.
 */
package com.quadetec.sticker.base.api

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GET(val action: String = "", val host: Int = 0)
