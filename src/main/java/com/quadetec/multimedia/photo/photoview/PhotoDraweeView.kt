/*
 * Sends every touch through a GestureDetector, which passes a confirmed single tap to the listener
 * set with setOnPhotoTapListener. Touches the detector does not consume go on to the normal view
 * handling.
 */
package com.quadetec.multimedia.photo.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.facebook.drawee.view.SimpleDraweeView
import unnamed.OnPhotoTapListener

/**
 * A Fresco image that reports single taps on the photo.
 */
class PhotoDraweeView(context: Context, attrs: AttributeSet?) : SimpleDraweeView(context, attrs) {
    private var photoTapListener: OnPhotoTapListener? = null
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // With no listener set, the tap counts as unhandled and false is returned.
            photoTapListener?.onPhotoTap() ?: return false
            return true
        }
    })

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        photoTapListener = listener
    }

    /**
     * The detector sees each event first, and `||` short-circuits, so super.onTouchEvent runs only
     * when the detector returns false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean =
        gestures.onTouchEvent(event) || super.onTouchEvent(event)
}
