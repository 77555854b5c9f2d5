/*
 * Holds the application context passed to init. Reading context before init has run throws, as
 * lateinit requires.
 */
package com.quadetec.sticker.base.api

import android.content.Context

/**
 * Start-up of the annotation-driven API client: keeps the application context that its requests use.
 */
object APICC {
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
