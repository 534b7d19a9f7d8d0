/*
 * Loads the web page named by the "url" extra into a WebView with pull-to-refresh and a script
 * bridge, and subclasses react to page commands by overriding onWebCommand. Script calls reach
 * handleWebParameter, are parsed into query parameters, and pass through handleWebOrder, which
 * runs the built-in close check before the hook. The swipe layout is wired after loading starts,
 * and its spinner is cleared whenever a page finishes or a manual reload begins.
 */
package com.beltabex.findalljob.web

import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.R
import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout
import timber.log.Timber
import unnamed.UrlQueryParameters
import unnamed.ViewUtils
import unnamed.QueryParameters
import unnamed.BaseJsBridge
import unnamed.BaseWebViewClient

open class HtmlViewer : BaseActivity() {
    /**
     * Public so that subclasses and reloadPage can reach it; null until initWebView runs.
     */
    var mWebView: WebView? = null
    private var swipeRefresh: CustomSwipeRefreshLayout? = null

    fun handleWebOrder(order: QueryParameters) {
        handleCloseCommand(order)
        // The hook runs even when the close check has already called finish().
        onWebCommand(order)
    }

    /**
     * Does nothing by default; override it to act on commands from the page.
     */
    open fun onWebCommand(command: QueryParameters?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_viewer)
        val url = intent.getStringExtra("url")
        // A missing or empty extra finishes the activity without setting up the WebView.
        if (!TextUtils.isEmpty(url)) initWebView(url!!) else finish()
    }

    private fun handleCloseCommand(order: QueryParameters) {
        val vendor = order.queryParameters("PARTNER")
        if (vendor == "COM" || vendor == "SET") {
            if (order.queryParameters("CMD") == "CLOSE") {
                finish()
            }
        }
    }

    private fun initWebView(url: String) {
        val viewer = ViewUtils.getView(this, R.id.html_viewer) as WebView
        mWebView = viewer
        viewer.settings.setSupportZoom(true)
        viewer.settings.builtInZoomControls = true
        viewer.settings.displayZoomControls = false
        viewer.settings.saveFormData = false
        viewer.settings.loadsImagesAutomatically = true
        viewer.settings.allowFileAccess = true
        viewer.settings.domStorageEnabled = true
        viewer.settings.javaScriptCanOpenWindowsAutomatically = true
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(viewer, true)
        // HTTP resources on an HTTPS page are never loaded.
        viewer.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        viewer.settings.textZoom = 100
        viewer.settings.javaScriptEnabled = true
        viewer.settings.defaultTextEncodingName = "UTF-8"
        viewer.settings.userAgentString = viewer.settings.userAgentString + "_FA_A401";
        viewer.webViewClient = HtmlPageClient()
        viewer.webChromeClient = HtmlChromeClient()
        viewer.addJavascriptInterface(HtmlJsInterface(), BaseJsBridge.NAME)
        Timber.d("HtmlViewer url = $url")
        viewer.loadUrl(url)
        swipeRefresh = ViewUtils.getView(this, R.id.swipe_refresh)
        swipeRefresh!!.webView = mWebView
        // reloadPage switches the spinner off right after starting the reload, without waiting for
        // the page to finish.
        swipeRefresh!!.setOnRefreshListener { reloadPage(this) }
    }

    private inner class HtmlChromeClient : WebChromeClient()

    private inner class HtmlPageClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Stops the spinner after every page load, the first one included.
            swipeRefresh!!.isRefreshing = false
        }
    }

    private inner class HtmlJsInterface : BaseJsBridge() {
        @android.webkit.JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            // Calls handleWebParameter on the thread that delivered the bridge call, without
            // switching to the UI thread.
            handleWebParameter(parameter)
        }
    }

    fun handleWebParameter(parameter: String?) {
        parameter?.let {
            Timber.d("transWebParameter parameter = $parameter")
            handleWebOrder(UrlQueryParameters(parameter))
        }
    }

    companion object {
        /**
         * Takes the activity as an argument because the companion object has no instance of its
         * own.
         */
        private fun reloadPage(parent: HtmlViewer) {
            parent.mWebView!!.reload()
            parent.swipeRefresh!!.isRefreshing = false
        }
    }
}
