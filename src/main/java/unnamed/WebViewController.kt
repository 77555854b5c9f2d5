/*
 * Inflates a layout that holds a WebView, an error view and a loading view into the given
 * container, then configures the WebView and its clients. Navigation and file-chooser requests go
 * to the UrlHandler. SSL errors ask the user whether to continue. Load errors show the error view,
 * and its retry action reloads the last URL passed to loadUrl. Page titles are forwarded through
 * titleCallback when one is set.
 */
package unnamed

import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quadetec.sticker.R
import com.quadetec.sticker.commonui.view.BaseErrorView
import com.quadetec.sticker.commonui.view.ErrorView
import com.quadetec.sticker.commonui.view.LoadingView
import java.util.Collections

class WebViewController(viewGroup: ViewGroup, val parser: UrlHandler,
                        private val iSslErrorCancelProcess: () -> Unit) {

    var webView: WebView

    private var errorView: ErrorView
    private var loadingView: LoadingView
    /**
     * Set only by loadUrl, and used by the error view's retry. It stays null until loadUrl is
     * first called.
     */
    private var currentUrl: String? = null
    /**
     * Set in onReceivedError and cleared in onPageStarted, so onPageFinished does not hide an
     * error shown for the same load.
     */
    private var hasLoadError: Boolean = false

    /**
     * Optional listener. When it is null, titles are ignored.
     */
    var titleCallback: ((view: WebView?, title: String?) -> Unit)? = null


    init {
        val context = viewGroup.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of viewGroup and are found
        // on it below.
        inflater.inflate(R.layout.upc_ug_widget, viewGroup, true)
        webView = viewGroup.findViewById(R.id.web_view)
        errorView = viewGroup.findViewById(R.id.common_error_view)
        loadingView = viewGroup.findViewById(R.id.common_loading_view)

        // Retry does nothing until loadUrl has been called at least once.
        errorView.setOnErrorViewClickListener(object : BaseErrorView.OnErrorViewClickListener {
            override fun onRetry() {
                if (currentUrl != null) {
                    loadUrl(currentUrl!!)
                }
            }
        })

        var webSettings = webView.settings
        webSettings.setDomStorageEnabled(true)
        // Software layer rendering is forced for one manufacturer with a "GT-I9" model prefix and
        // for API 19 and below. Any failure is only printed.
        var isSamsung = false
        if (Build.MODEL != null) {
            isSamsung = Build.MODEL.contains("GT-I9") && Build.MANUFACTURER != null
                    && Build.MANUFACTURER == "samsung"
        }
        val kitKatOrOlder = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
        if (isSamsung || kitKatOrOlder) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        //设置缓存路径
        webSettings.setAppCachePath(PathManager.getWebViewCacheDir())
        //开启Application Cache
        webSettings.setAppCacheEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // File access, including from file URLs, is enabled together with JavaScript below.
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = true

        webSettings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Always returns true. A URL the parser does not take is loaded into this same
                // WebView, so navigation never leaves it.
                return if (parser.handleUrl(webView, url)) true else {
                    webView.loadUrl(url)
                    true
                }
            }

            // Shows a warning dialog. The negative button cancels the request and runs
            // iSslErrorCancelProcess. The positive button proceeds through SslProceedListener. The
            // handler may be null, and both buttons then do nothing to the request.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                AlertDialogBuilder(view.context)
                        .sslWarning()
                        .setNegativeButton(DialogInterface.OnClickListener { di, which ->
                            handler?.
                                    cancel()
                            iSslErrorCancelProcess.invoke()
                        })
                        .setPositiveButton(SslProceedListener(handler))
                        .show()


            }


            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Order per load is onPageStarted, then possibly onReceivedError, then
                // onPageFinished. The flag makes the error view stay visible through the finish.
                hasLoadError = true
                errorView.setVisibility(View.VISIBLE)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (!hasLoadError) {
                    errorView.setVisibility(View.INVISIBLE)
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new page start clears the previous error state and hides the error view.
                hasLoadError = false
                errorView.setVisibility(View.INVISIBLE)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (titleCallback != null) titleCallback!!.invoke(view, title)
            }

            override fun openFileChooser(filePathCallback: ValueCallback<Uri>, s: String?, capture: String) {
                var mAcceptType: Array<String>? = arrayOf("")
                if (s != null) mAcceptType = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                parser.openFileChooser(webView, FileChooserCallback(filePathCallback), mAcceptType!!)
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                val acceptTypes = fileChooserParams.acceptTypes
                val acceptStrings = ArrayList<String>()
                if (acceptTypes != null && !acceptTypes.isEmpty()) {
                    for (str in acceptTypes) {
                        if (str == null) {
                            continue
                        }
                        val strArr = str.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (!strArr.isEmpty()) {
                            Collections.addAll(acceptStrings, *strArr)
                        }
                    }
                }
                val mode = fileChooserParams.mode
                //0:OPEN  1:OPEN MULTI FILE
                return parser.openFileChooser(webView, filePathCallback, acceptStrings.toTypedArray())

            }
        }
    }


    /**
     * Remembers the URL so the error view's retry can reload it.
     */
    fun loadUrl(url: String) {
        DebugLog.debug(this, "loadUrl: $url")
        currentUrl = url
        webView.loadUrl(url)
    }

    /**
     * Resumes the request that hit the SSL error. It does nothing when the handler is null.
     */
    private class SslProceedListener(private val errorHandler: SslErrorHandler?) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            errorHandler?.proceed()
        }
    }

    /**
     * Delivers only the first picked URI to the single-Uri callback, and null when the result is
     * null or empty.
     */
    private class FileChooserCallback(private val callback: ValueCallback<Uri>) : ValueCallback<Array<Uri>> {

        override fun onReceiveValue(uris: Array<Uri>?) {
            if (uris != null && uris.size > 0) {
                callback.onReceiveValue(uris[0])
            } else {
                callback.onReceiveValue(null)
            }
        }
    }
}
