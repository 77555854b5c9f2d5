/*
 * Extends an image button with an optional per-state callback and a state count that defaults to
 * 2. The shown code only stores them and returns the callback through a getter; it never invokes
 * the callback or reads the count.
 */
package com.quadetec.sticker.commonui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

class StateImageButton : AppCompatImageButton {
    private var stateListener: ((stateId: Int) -> Unit)? = null
    private var stateCount = 2

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun getOnStateListener() = stateListener

    fun setOnStateListener(l: ((stateId: Int) -> Unit)?) {
        stateListener = l
    }

    fun setStateCount(count: Int) {
        stateCount = count
    }
}
