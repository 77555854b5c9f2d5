/*
 * Marks a function as a PUT request, kept for runtime reflection.
 */
package com.quadetec.sticker.base.api

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class PUT(val action: String = "", val host: Int = 0)
