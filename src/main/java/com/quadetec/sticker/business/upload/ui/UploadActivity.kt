/*
 * Shows a picked image or video with an upload button and a clickable terms line, and drives the
 * upload through a view model. onCreate reads the media extra, builds a detail view for an image
 * or video, then wires the clicks and observes the view model's progress, error and state live
 * data. A button click starts the view model's upload task on a new thread and reports an event.
 * State changes reset the button, and success schedules a delayed finish whose disposable
 * onDestroy releases, along with cancelling the view model and destroying the media view.
 */
package com.quadetec.sticker.business.upload.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quadetec.sticker.R
import com.quadetec.sticker.base.api.ErrorCode
import com.quadetec.sticker.business.status.bean.StatusType
import com.quadetec.sticker.business.webview.WebViewActivity
import com.quadetec.sticker.common.media.MediaModel
import com.quadetec.sticker.commonui.BaseActivity
import com.quadetec.sticker.commonui.widget.DownloadBtn
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.DebugLog
import unnamed.DetailView
import unnamed.DownloadButtonListener
import unnamed.EventManager
import unnamed.EventParams
import unnamed.UploadState
import unnamed.UploadViewModel
import unnamed.ViewFactory
import unnamed.showShortSnackbar

class UploadActivity : BaseActivity() {
    /**
     * Stays null unless the status type is IMAGE or VIDEO; onCreate finishes on null, and the
     * lifecycle callbacks forward to it when set.
     */
    private var mediaView: DetailView? = null
    private lateinit var viewModel: UploadViewModel
    /**
     * Holds the delayed finish scheduled on success so onDestroy can dispose it if the activity
     * goes first.
     */
    private var disposable: Disposable? = null
    /**
     * Read from the "media_model" extra; used to start the upload and to pick the event's content
     * type.
     */
    private var mediaModel: MediaModel? = null

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)
        intent?.let {
            mediaModel = it.getParcelableExtra("media_model")
            mediaModel?.let {
                // The else branch calls finish() but does not return, so the null check below is
                // what stops the rest of setup.
                when (it.statusType) {
                    StatusType.IMAGE -> {
                        mediaView = ViewFactory.createMediaHostView(this, it) as DetailView
                    }

                    StatusType.VIDEO -> {
                        mediaView = ViewFactory.createMediaHostConfigView(this, it, false, true) as DetailView
                    }

                    else -> finish()
                }
            }
        }

        // A missing extra or another status type leaves no view to show.
        if (mediaView == null) {
            finish()
            return
        }
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.upload_media_container)
            .addView(mediaView?.getView(), layoutParams)

        val desc = findViewById<TextView>(R.id.upload_privacy_terms)
        val description = getString(R.string.upload_terms_description)
        // The span covers the first occurrence of the description inside the formatted terms, for
        // example "Agree to Terms" with "Terms" gives the range 9 to 14.
        val terms = getString(R.string.upload_terms, description)
        // Make the embedded description part of the text clickable
        desc.text = SpannableString(terms).apply {
            val termsSpan = TermsSpan()
            setSpan(
                termsSpan,
                terms.indexOf(description),
                terms.indexOf(description) + description.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        findViewById<TextView>(R.id.upload_privacy_terms).movementMethod = LinkMovementMethod.getInstance()

        findViewById<AppCompatImageView>(R.id.common_btn_back)
            .setOnClickListener(BackClickListener())

        findViewById<DownloadBtn>(R.id.upload_btn).setOnDownloadBtnClickListener(DownloadClickListener())

        // The view model is scoped to this activity, and each observer is bound to its lifecycle
        // so updates arrive only while it is active.
        viewModel = ViewModelProviders.of(this).get(UploadViewModel::class.java)
        viewModel.progressLiveData.observe(this, ProgressObserver())
        viewModel.errorCodeLiveData.observe(this, ErrorObserver())
        viewModel.stateLiveData.observe(this, StateObserver())
    }

    override fun onResume() {
        super.onResume()
        mediaView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mediaView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops an upload still running on its background thread from continuing after
        // the screen closes.
        viewModel.cancel()
        mediaView?.onDestroy()
        disposable?.let { if (!it.isDisposed) it.dispose() }
    }

    /**
     * Keeps the default link drawing from super but recolours it, and opens the terms page in
     * WebViewActivity without keeping the screen on.
     */
    private inner class TermsSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = resources.getColor(R.color.select_pack_item_unselected)
        }

        override fun onClick(widget: View) {
            startActivity(Intent(this@UploadActivity, WebViewActivity::class.java).apply {
                putExtra("url", "https://terms.example/terms_of_use.html")
                putExtra("keepScreenOn", false)
            })
        }
    }

    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            finish()
        }
    }

    private inner class DownloadClickListener : DownloadButtonListener {
        override fun onDownloadBtnClick(view: View) {
            mediaModel?.let {
                // The upload runs off the main thread; its results come back only through the
                // observed live data. Nothing starts when mediaModel is null.
                Schedulers.newThread().scheduleDirect(
                    UploadViewModel.StartUploadTask(viewModel, it))
            }
            // Any status type other than IMAGE is reported as "Video".
            val type = if (mediaModel?.statusType == StatusType.IMAGE) {
                "Image"
            } else {
                "Video"
            }
            val params = EventParams()
            params.put("action", "uploadConform")
            params.put("contentType", type)
            val eventManager = EventManager.getInstance()
            DebugLog.debug(eventManager, "eventId : 10042 == $params")
            // Event 10042 is shared with the success report; the "action" value tells the two
            // apart.
            EventManager.getInstance().reportEvent("10042", params)
        }
    }

    private inner class ProgressObserver : Observer<Float> {
        override fun onChanged(progress: Float) {
            // Treats progress as a fraction and shows a whole percent, so 0.375 becomes 37 because
            // toInt truncates.
            findViewById<DownloadBtn>(R.id.upload_btn).showDownloading((progress * 100).toInt())
        }
    }

    private inner class ErrorObserver : Observer<Int> {
        override fun onChanged(errorCode: Int) {
            // The numeric code is turned into a message by ErrorCode and shown in a snackbar
            // anchored on the upload button.
            showShortSnackbar(findViewById<DownloadBtn>(R.id.upload_btn), ErrorCode.mapMessage(errorCode))
        }
    }

    private inner class StateObserver : Observer<UploadState?> {
        override fun onChanged(data: UploadState?) {
            // A null state is ignored.
            val state = data ?: return
            when (state) {
                // START and PROGRESS leave the button alone; ProgressObserver drives its display.
                UploadState.START,
                UploadState.PROGRESS -> {
                }

                UploadState.CANCEL,
                UploadState.FAIL -> {
                    // Restores the idle button so the user can try again.
                    findViewById<DownloadBtn>(R.id.upload_btn).showUndownloaded()
                }

                UploadState.SUCCESS -> {
                    findViewById<DownloadBtn>(R.id.upload_btn).showUndownloaded()
                    // Close the screen shortly after a successful upload
                    disposable = AndroidSchedulers.mainThread().scheduleDirect(
                        InnerRunnable(), 2000, TimeUnit.MILLISECONDS)
                    val type = if (mediaModel?.statusType == StatusType.IMAGE) {
                        "Image"
                    } else {
                        "Video"
                    }
                    val params = EventParams()
                    params.put("action", "uploadOver")
                    params.put("contentType", type)
                    val eventManager = EventManager.getInstance()
                    DebugLog.debug(eventManager, "eventId : 10042 == $params")
                    EventManager.getInstance().reportEvent("10042", params)
                }
            }
        }

        /**
         * Runs on the main thread two seconds after success; disposing the stored disposable in
         * onDestroy keeps it from running once the activity is gone.
         */
        private inner class InnerRunnable : Runnable {
            override fun run() {
                finish()
            }
        }
    }
}
