/*
 * An in-app browser that shows the URL given in the "url" extra and closes at once if the extra is
 * missing or empty. setupWebView configures the WebView, registers a JavaScript bridge and wires
 * pull-to-refresh to a reload. Commands from the page go through the bridge to handleWebParameter,
 * then to processWebOrder. That method first lets handleCloseOrder finish the screen on a CLOSE
 * command, then hands the same order to onWebOrder for subclasses.
 */
package com.beltabex.findalljob.views

import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.databinding.DataBindingUtil

import com.beltabex.findalljob.R
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.log.LogManager

import unnamed.ActivityHtmlViewerBinding
import timber.log.Timber
import unnamed.BaseJsBridge
import unnamed.BaseWebViewClient
import unnamed.QueryParameters
import unnamed.UrlQueryParameters

open class WebViewActivity : BaseActivity() {
    /**
     * Assigned in onCreate before setupWebView reads it.
     */
    lateinit var mBindingActivity: ActivityHtmlViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBindingActivity = DataBindingUtil.setContentView(this, R.layout.activity_html_viewer)
        val webUrl = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(webUrl)) {
            setupWebView(webUrl!!)
        } else {
            finish()
        }
    }

    private fun setupWebView(url: String) {
        val setting = mBindingActivity.htmlViewer.settings
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        setting.setSupportZoom(true)
        setting.setBuiltInZoomControls(true)
        setting.setDisplayZoomControls(false)
        setting.setSaveFormData(false)
        setting.setLoadsImagesAutomatically(true)
        setting.allowFileAccess = true
        setting.domStorageEnabled = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(mBindingActivity.htmlViewer, true)
        // Pages loaded over https may not pull in http resources.
        setting.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        mBindingActivity.htmlViewer.settings.textZoom = 100
        setting.javaScriptEnabled = true
        setting.defaultTextEncodingName = "UTF-8"
        // The default user agent is kept and a fixed suffix is appended, so every request from
        // this screen carries it.
        var userAgentString = setting.userAgentString
        userAgentString = "${userAgentString}_FA_A401"
        setting.userAgentString = userAgentString
        // This client stops the refresh spinner once a page finishes loading.
        mBindingActivity.htmlViewer.webViewClient = PageFinishedClient()
        mBindingActivity.htmlViewer.setWebChromeClient(ChromeClient())
        mBindingActivity.htmlViewer.addJavascriptInterface(WebJsBridge(), BaseJsBridge.Companion.NAME)
        Timber.d("HtmlViewer url = $url")
        mBindingActivity.htmlViewer.loadUrl(url)
        mBindingActivity.swipeRefresh.webView = mBindingActivity.htmlViewer
        // The spinner is cleared as soon as the reload starts; onPageFinished clears it again.
        mBindingActivity.swipeRefresh.setOnRefreshListener {
            mBindingActivity.htmlViewer.reload()
            mBindingActivity.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * A null value from the page is ignored.
     */
    private fun handleWebParameter(parameter: String?) {
        if (parameter != null) {
            Timber.d("transWebParameter parameter = $parameter")
            val order: QueryParameters = UrlQueryParameters(parameter)
            processWebOrder(order)
        }
    }

    private fun handleCloseOrder(order: QueryParameters) {
        val partner = order.queryParameters("PARTNER")
        // CMD "CLOSE" finishes the screen only when PARTNER is "COM" or "SET".
        if (partner == "COM" || partner == "SET") {
            val command = order.queryParameters("CMD")
            if (command == "CLOSE") {
                finish()
            }
        }
    }

    /**
     * finish() does not stop this method, so onWebOrder still receives an order that closed the
     * screen.
     */
    fun processWebOrder(order: QueryParameters) {
        handleCloseOrder(order)
        onWebOrder(order)
    }

    protected open fun onWebOrder(order: QueryParameters?) {}

    /**
     * Adds no overrides; the WebView gets default Chrome client behaviour.
     */
    private inner class ChromeClient : WebChromeClient()

    private inner class PageFinishedClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mBindingActivity.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * The value from the page is passed on unchanged on the calling WebView thread, with no switch
     * to the UI thread.
     */
    private inner class WebJsBridge : BaseJsBridge() {
        @JavascriptInterface
        fun sendLog(json: String) {
            LogManager.sendLog(json)
        }

        @JavascriptInterface
        override fun commendFromWeb(value: String?) {
            handleWebParameter(value)
        }
    }
}
