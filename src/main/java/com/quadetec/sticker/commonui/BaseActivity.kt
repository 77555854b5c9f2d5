/*
 * Applies a transparent status bar when the activity is created and again each time its window
 * regains focus. It also memoizes view lookups by id in a lazily created map, which subclasses
 * read through findCachedView.
 */
package com.quadetec.sticker.commonui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import unnamed.StatusBarHelper

open class BaseActivity : AppCompatActivity() {

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveMode()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) setImmersiveMode()
    }

    private fun setImmersiveMode() {
        StatusBarHelper.setTransparentStatusBar(this)
    }

    fun findCachedView(id: Int): View? {
        val cache = viewCache
                ?: HashMap<Int, View>().apply {
                    viewCache = this
                }
        // The first lookup for an id calls findViewById and stores the result, so later calls for
        // that id skip the hierarchy search.
        return cache[id]
                ?: findViewById<View>(id).apply {
                    cache[id] = this
                }
    }
}
