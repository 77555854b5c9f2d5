/*
 * Shows a download button as an icon with a circular progress bar stacked above it, styled from
 * XML attributes with resource fallbacks. The three show methods are the only way downloadStatus
 * changes; each swaps the icon and makes the bar visible only while downloading. The click
 * listener forwards clicks only in the not-downloaded state, so callers block repeat clicks by
 * calling showDownloading or showDownloaded.
 */
package com.quadetec.sticker.commonui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.quadetec.sticker.commonui.R

import unnamed.DownloadButtonListener
import unnamed.DownloadState
class DownloadBtn : FrameLayout {

    /**
     * These defaults equal the attribute fallbacks in initAttributes, so the result is the same
     * whether or not the layout sets the attributes.
     */
    private var undownloadIconRes = R.drawable.ic_top_function_download
    private var downloadingIconRes = R.color.primary
    private var downloadedIconRes = R.drawable.ic_top_function_downloaded
    private var strokeColor = resources.getColor(R.color.sub_gray_text)
    private var progressMargin = resources.getDimension(R.dimen.indicator_stroke_width)
    private var bgColor = resources.getColor(R.color.premium_title_text)

    private lateinit var downloadIcon: AppCompatImageView
    private lateinit var downloadProgress: CircleDownloadProgressBar

    /**
     * Only the three show methods change this, and the click wrapper reads it on each click.
     */
    var downloadStatus = DownloadState.UNDOWNLOAD
        private set


    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initAttributes(context, attrs)
    }


    /**
     * Reads the six attributes, each falling back to the same resource as its field default, then
     * builds the children; the icon is added before the bar, so the bar draws on top.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.DownloadBtn)?.let {
            undownloadIconRes = it.getResourceId(
                R.styleable.DownloadBtn_download_btn_undownload_icon,
                R.drawable.ic_top_function_download
            )
            downloadingIconRes = it.getResourceId(
                R.styleable.DownloadBtn_download_btn_downloading_icon,
                R.color.primary
            )
            downloadedIconRes = it.getResourceId(
                R.styleable.DownloadBtn_download_btn_downloaded_icon,
                R.drawable.ic_top_function_downloaded
            )
            strokeColor = it.getColor(
                R.styleable.DownloadBtn_download_btn_stroke_color,
                resources.getColor(R.color.sub_gray_text)
            )
            progressMargin = it.getDimension(
                R.styleable.DownloadBtn_download_btn_progress_margin,
                resources.getDimension(R.dimen.indicator_stroke_width)
            )
            bgColor = it.getColor(
                R.styleable.DownloadBtn_download_btn_bg_color,
                resources.getColor(R.color.premium_title_text)
            )
            it.recycle()
        }

        downloadIcon = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(downloadIcon)
        downloadProgress = CircleDownloadProgressBar(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
                // The bar fills the button minus progressMargin on every side.
                setMargins(progressMargin.toInt(), progressMargin.toInt(), progressMargin.toInt(), progressMargin.toInt())
            }
            setBgColor(this@DownloadBtn.bgColor)
            setStrokeColor(this@DownloadBtn.strokeColor)
            setCircleStroke(2)
            setStrokeWidth(2)
        }
        addView(downloadProgress)

        // Must run after both lateinit views exist, since it touches them; it sets the starting
        // icon and state.
        showUndownloaded()
    }

    fun showUndownloaded() {
        downloadStatus = DownloadState.UNDOWNLOAD
        downloadIcon.setImageResource(undownloadIconRes)
        downloadProgress.visibility = View.INVISIBLE
    }

    /**
     * The progress value goes straight to the bar; the downloading icon falls back to a colour
     * resource when the attribute is not set.
     */
    fun showDownloading(progress: Int) {
        downloadStatus = DownloadState.DOWNLOADING
        downloadIcon.setImageResource(downloadingIconRes)
        downloadProgress.visibility = View.VISIBLE
        downloadProgress.setProgress(progress)
    }

    fun showDownloaded() {
        downloadStatus = DownloadState.DOWNLOADED
        downloadIcon.setImageResource(downloadedIconRes)
        downloadProgress.visibility = View.INVISIBLE
    }

    /**
     * Wraps the caller's listener so clicks while downloading or downloaded are dropped; the
     * status is checked at click time, not when the listener is set, and calling this again
     * replaces the earlier wrapper.
     */
    fun setOnDownloadBtnClickListener(listener: DownloadButtonListener) {
        val listenter = object : OnClickListener {
            override fun onClick(v: View) {
                if (downloadStatus != DownloadState.UNDOWNLOAD) {
                    return
                }
                listener.onDownloadBtnClick(v)
            }
        }
        setOnClickListener(listenter)
    }

}
