/*
 * Shows a web page under a toolbar. onCreate builds a WebViewController over the layout's
 * container, sends page titles to the action bar, and loads the "url" extra from the launching
 * intent. The other overrides pass back presses, resume, pause, teardown and picked-file results
 * to the controller's webView or parser. Every override reads the lateinit controller, so onCreate
 * must run first.
 */
package com.quadetec.sticker.business.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.quadetec.sticker.R
import unnamed.WebViewController
import unnamed.WebViewDelegate

class WebViewActivity : AppCompatActivity() {

    companion object {

    }
    private lateinit var webViewDelegate : WebViewController

    private var url: String? = null
    private var keepScreenOn: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // layout resource id
        setContentView(R.layout.activity_web_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title stays blank until titleCallback supplies the page title.
        supportActionBar?.title = ""

        val container = findViewById<FrameLayout>(R.id.web_view_container)
        // The trailing lambda gives the controller a way to close this activity.
        webViewDelegate = WebViewController(container, WebViewDelegate()) {
            this.finish()
        }

        webViewDelegate.titleCallback = { _, title ->
            supportActionBar?.title = title
        }

        intent?.let {
            url = it.getStringExtra("url")
            keepScreenOn = it.getBooleanExtra("keepScreenOn", false)
            // The flag is set on the webView before any page loads.
            webViewDelegate.webView.keepScreenOn = keepScreenOn
            // With no "url" extra, nothing is loaded and the view stays empty.
            url?.let(webViewDelegate::loadUrl)
        }
    }

    override fun onBackPressed() {
        // Back steps through page history first and leaves the activity only when no history is
        // left.
        if (webViewDelegate.webView.canGoBack()) {
            webViewDelegate.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK is forwarded, and only a single Uri from data is
        // passed on.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // 将选中文件的Uri通过委托返回给文件选择回调
                val uris = arrayOf(it.data)
                webViewDelegate.parser.onFileChooserResult(uris)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Exceptions from the webView are swallowed, so lifecycle handling always continues.
        try { webViewDelegate.webView.onResume() } catch (ignore: Throwable) {}
    }

    override fun onPause() {
        super.onPause()
        try { webViewDelegate.webView.onPause() } catch (ignore: Throwable) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            webViewDelegate.webView.stopLoading()
            (webViewDelegate.webView.parent as ViewGroup).removeView(webViewDelegate.webView)
            webViewDelegate.webView.destroy()
        } catch (ignore: Throwable) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow closes the screen, and the item still goes to super.
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
