/*
 * Decodes an image file in two passes: the first reads only its size, the second decodes the
 * pixels at a power-of-two sample size. The sample is the largest one that keeps the decoded width
 * at or above the screen width.
 */
package com.quadetec.multimedia.photo.longimage

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows a tall image from a file at the view's width, decoded at a sample size that fits it.
 */
class SubsamplingScaleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * adjustViewBounds with FIT_START makes the view's height follow the bitmap's aspect ratio,
     * with the image pinned to the top instead of centred.
     */
    init {
        adjustViewBounds = true
        scaleType = ScaleType.FIT_START
    }

    /**
     * False when the file can't be decoded.
     */
    fun setImageFile(path: String): Boolean {
        // With inJustDecodeBounds, decodeFile returns no bitmap and only fills in outWidth and
        // outHeight.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val width = resources.displayMetrics.widthPixels
        var sample = 1
        // The sample doubles while half the current scaled width still reaches the screen width.
        // For example, a width of 4000 on a 1080 screen gives 2 (2000 ≥ 1080, then 1000 < 1080),
        // so the decoded width is 2000. An image narrower than twice the screen keeps 1.
        while (bounds.outWidth / (sample * 2) >= width) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return false
        setImageBitmap(bitmap)
        return true
    }
}
