/*
 * Contract the WebView controller calls to intercept navigations, open file choosers and receive
 * the picked file URIs.
 */
package unnamed

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView

interface UrlHandler {
    fun handleUrl(webView: WebView, url: String): Boolean
    fun openFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, acceptTypes: Array<String>): Boolean
    fun onFileChooserResult(results: Array<Uri>)
}
