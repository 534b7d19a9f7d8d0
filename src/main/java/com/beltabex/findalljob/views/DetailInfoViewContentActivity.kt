/*
 * Shows a page in a WebView, taking its address from the launching intent's "url" extra, under a
 * title bar whose close button finishes the activity. onCreate sets up the binding, the WebView
 * clients, a JavaScript bridge and the zoom settings before it loads the page, so the first load
 * already has all of them. The page can then pass log JSON to LogManager through the bridge, which
 * is registered under BaseJsBridge.NAME.
 */
package com.beltabex.findalljob.views

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.beltabex.findalljob.R
import com.beltabex.findalljob.log.LogManager
import unnamed.ActivityMoreWebviewBinding
import unnamed.BaseWebViewClient
import unnamed.BaseJsBridge

class DetailInfoViewContentActivity : AppCompatActivity(), View.OnClickListener {

    /** Data Binding */
    lateinit var binding: ActivityMoreWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the layout creates the WebView, so that WebView draws the whole document
        // instead of only the part on screen.
        WebView.enableSlowWholeDocumentDraw()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_more_webview)

        binding.viewClose.setOnClickListener(this)
        binding.titleView.setText(R.string.detail_info)

        binding.webView.webViewClient = BaseWebViewClient()
        binding.webView.webChromeClient = WebChromeClient()
        // Added before loadUrl so the first page load can already reach sendLog.
        binding.webView.addJavascriptInterface(LogBridge(), BaseJsBridge.NAME)
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.setSupportZoom(true)
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms out to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        val url = intent.getStringExtra("url")
        binding.webView.loadUrl(url!!)
    }

    override fun onClick(v: View) {
        // view_close is the only view given this listener.
        if (v.id == R.id.view_close) {
            finish()
        }
    }

    inner class LogBridge {
        /**
         * Passes the log JSON from the page to LogManager
         */
        @JavascriptInterface
        fun sendLog(json: String) {
            LogManager.sendLog(json)
        }
    }
}
