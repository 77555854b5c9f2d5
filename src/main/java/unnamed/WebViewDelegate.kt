/*
 * Decides which WebView navigations the app takes over, and turns page file requests into image or
 * video pickers. handleUrl returns true to consume a URL: the app scheme, intent URIs (launched
 * when an activity resolves), and any scheme other than http or https. Http and https return
 * false. openFileChooser keeps the page's callback until onFileChooserResult delivers the picked
 * URIs once and clears it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.annotation.IntDef
import com.quadetec.sticker.App

class WebViewDelegate : UrlHandler {
    /**
     * Pending page callback, held between openFileChooser and onFileChooserResult. It is cleared
     * after one delivery.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val appScheme = "wamate"
    private val http = "http"
    private val https = "https"
    private val intent = "intent"

    override fun handleUrl(webView: WebView, url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            try {
                val uri = Uri.parse(url)
                val scheme = uri.scheme
                // URLs with the app scheme are consumed without any further action.
                if (TextUtils.equals(scheme, appScheme)) {

                    return true
                }

                // A URL with no scheme fails on scheme!! and is consumed by the outer catch, which
                // returns true.
                if (intent.equals(scheme!!, ignoreCase = true)) {
                    try {
                        // The parsed intent is limited to browsable activities. Its component and
                        // selector are cleared, so the target is resolved from its action, data
                        // and categories rather than a named class.
                        val uriIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        uriIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        uriIntent.component = null
                        uriIntent.selector = null
                        val pm = App.requireInstance().packageManager

                        // The activity is started only when one resolves. Either way, and also
                        // when parsing fails, the intent URL is consumed.
                        if (pm.resolveActivity(uriIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            webView.context.startActivity(uriIntent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return true
                }

                // http and https scheme
                return if (http.equals(scheme, ignoreCase = true)) {
                    false//不接管
                } else if (https.equals(scheme, ignoreCase = true)) {
                    false
                } else {//非http以及https请求，直接过滤
                    true
                }
            } catch (e: Exception) {
                return true
            }

        }
        // An empty URL returns false, and the controller then loads it itself.
        return false
    }


    override fun openFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, acceptTypes: Array<String>): Boolean {

        val uri = Uri.parse(webView.url)
        val host = uri.host
        var chooserType = ChooserType.TYPE_NONE

        for (str in acceptTypes) {
            if (str.equals("image/*", ignoreCase = true)) {
                chooserType = ChooserType.TYPE_IMAGE
            } else if (str.equals("video/*", ignoreCase = true)) {
                chooserType = ChooserType.TYPE_VIDEO
            } else if (str.equals("welike/crop", ignoreCase = true)) {
            }
        }


        // Pickers need an Activity context and are started with request code 1. Any other type, or
        // a non-Activity context, returns false.
        if (webView.context is Activity) {
            this.filePathCallback = filePathCallback
            if (chooserType == ChooserType.TYPE_IMAGE) {
                IntentHelper.pickImage(webView.context as Activity, 1)
                return true
            } else if (chooserType == ChooserType.TYPE_VIDEO) {
                IntentHelper.pickVideo(webView.context as Activity, 1)
                return true
            }
        }
        return false
    }

    /**
     * Results are dropped when no callback is pending.
     */
    override fun onFileChooserResult(results: Array<Uri>) {
        if (filePathCallback != null) {

            filePathCallback!!.onReceiveValue(results)
            filePathCallback = null
        }
    }

    class ChooserType protected constructor() {


        @IntDef(TYPE_NONE, TYPE_IMAGE, TYPE_VIDEO)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type

        companion object {
            const val TYPE_NONE = 1
            const val TYPE_IMAGE = 2
            const val TYPE_VIDEO = 3

            @Type
            private val typeMap = intArrayOf(TYPE_NONE,
                    TYPE_IMAGE,
                    TYPE_VIDEO)
        }
    }


}
