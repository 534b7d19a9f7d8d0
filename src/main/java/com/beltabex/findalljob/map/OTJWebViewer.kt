/*
 * Shows a single web page in a WebView whose address arrives as the "url" intent extra, and lets
 * the page drive the app through a JavaScript bridge. The page is loaded only when the network is
 * connected; otherwise a modal dialog ends the activity. Strings the page sends through
 * commendFromWeb are parsed into QueryParameters and go first to handlePartner, which may set a
 * result and finish, and then to handleBuilder, which dials, reloads or opens another screen. The
 * bottom navigation, progress bar and swipe-to-refresh share the WebView with the two client
 * classes, and all of them are wired up in loadWebView.
 */
package com.beltabex.findalljob.map

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.R
import com.beltabex.findalljob.web.BrowserViewer
import com.beltabex.findalljob.web.HtmlViewer
import com.beltabex.findalljob.widget.BottomNavigation
import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout

import unnamed.AppUtils
import unnamed.BaseJsBridge
import unnamed.BaseWebViewClient
import timber.log.Timber
import unnamed.NetworkUtils
import unnamed.UrlQueryParameters
import unnamed.QueryParameters
import unnamed.UsimChecker
import unnamed.ViewUtils
import unnamed.WebViewHelper

class OTJWebViewer : BaseActivity() {

    /**
     * Assigned only in loadWebView, after loadUrl has been called. The !! accesses in other
     * methods assume that loadWebView has already run.
     */
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var bottomNavigation: BottomNavigation? = null
    private var swipeRefreshLayout: CustomSwipeRefreshLayout? = null
    /**
     * Read from the IS_FILTER_WEB extra in onCreate, before loadWebView uses it to choose how the
     * bottom navigation is shown.
     */
    private var isFilterWeb = false

    /**
     * Steps back through the WebView history first and leaves the activity only when there is no
     * page left to go back to.
     */
    override fun onBackPressed() {
        if (webView!!.canGoBack())
            webView!!.goBack()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_web_viewer)
        setStatusBarColor(R.color.color_006fc9)
        progressBar = ViewUtils.getView(this, R.id.progress_bar)

        val url = intent.getStringExtra("url")
        isFilterWeb  = intent.getBooleanExtra("IS_FILTER_WEB", false)
        // The dialog cannot be cancelled, so its positive button is the only way out, and that
        // button finishes the activity.
        if (!NetworkUtils.isConnected(this)) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.app_name)
            builder.setCancelable(false)
            builder.setMessage(R.string.msg_disable_network)
            builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                finish()
                dialog.dismiss()
            }
            builder.show()
        } else {
            // A null or empty url finishes the activity at once, and nothing is loaded.
            if (!TextUtils.isEmpty(url))
                loadWebView(url!!)
            else
                finish()
        }
    }

    fun onNavItemClick(view: View) {
        when(view.id) {
            R.id.navigation_back -> webView!!.goBack()
            R.id.navigation_refresh -> webView!!.reload()
            R.id.navigation_top -> {
                webView!!.scrollTo(0, 0)
            }
            R.id.navigation_home -> {
                // Home puts GOHOME on the activity's own launch intent and returns that intent as
                // the RESULT_OK data.
                intent.putExtra("GOHOME", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // Runs for every clicked id, including ids that no branch above matches.
        sendEventCode(view.id)
    }

    fun dispatchParameters(params: QueryParameters) {
        handlePartner(params)
        handleBuilder(params)
    }

    fun handleBuilder(params: QueryParameters) {
        val builder = params.queryParameters("BUILDER")
        var param = params.queryParameters("Param1")
        // Any param that contains "tel:" anywhere is handled here, and the method returns before
        // any builder is looked at.
        if (!TextUtils.isEmpty(param) && param!!.contains("tel:")) {
            try {
                val usimChecker = UsimChecker.with(this)
                // A null checker or a false result both lead to the centred toast instead of the
                // dialer.
                if (usimChecker?.checkUSIM() == true) {
                    val dialIntent = Intent(Intent.ACTION_DIAL)
                    dialIntent.data = Uri.parse(param)
                    startActivity(dialIntent)
                } else {
                    val toast = Toast.makeText(
                        this,
                        R.string.error_not_support_email_phone, Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } catch (e: Exception) {
                // no dialer to take the link: the user is told, as for a device without a SIM
                Toast.makeText(this, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
            }
            return
        }
        if (!TextUtils.isEmpty(param))
            // A non-empty param that is not an http or https URL gets the fixed site prefix. For
            // example, "/ad?id=3" becomes that prefix followed by "/ad?id=3".
            if (!URLUtil.isHttpUrl(param) && !URLUtil.isHttpsUrl(param))
                param = "http://m.careers.example$param"
        // Started only after logging, once the builder has been handled.
        var launch: Intent? = null
        // FUNC passes LOADER on to transferFunction. LEFTDRAWER stays in this WebView. An
        // unrecognised builder leaves launch null, so no activity is started.
        builder?.let {
            when (it) {
                "LEFTDRAWER" -> {
                    if (!TextUtils.isEmpty(param)) webView!!.loadUrl(param!!) else webView!!.reload()
                }
                "NEWWINDOW" -> {
                    val htmlIntent = Intent(this, HtmlViewer::class.java)
                    // Always adds "&version=" plus the app's version name. For example, "…?a=1"
                    // becomes "…?a=1&version=<versionName>".
                    param = "$param&version=${AppUtils.versionName(this)}"
                    htmlIntent.putExtra("url", param)
                    launch = htmlIntent
                }
                "WEBVIEW" -> {
                    val browserIntent = Intent(this, BrowserViewer::class.java)
                    browserIntent.putExtra("url", param)
                    launch = browserIntent
                }
                "BROWSER" -> {
                    launch = Intent(Intent.ACTION_VIEW, Uri.parse(param!!))
                }
                "FUNC" -> transferFunction(params.queryParameters("LOADER"))
            }
        }
        Timber.d("commendViewer param1: $param, builder = $builder")
        // Any screen chosen above is started only after the log line, through
        // startActivityClearTask.
        launch?.let { startActivityClearTask(it) }
    }

    /**
     * Runs before handleBuilder. finish() does not return early, so handleBuilder still runs on
     * the same parameters afterwards.
     */
    fun handlePartner(params: QueryParameters) {
        val partner = params.queryParameters("PARTNER")   // 어디서 왔냐?
        val action = params.queryParameters("Action")
        when(partner) {
            "OTJ" -> {
                if(TextUtils.equals("FN_OTJ_MOVE_AREA", action)) {
                    // String concatenation yields "AREA=null" when AREA is absent. With AREA "12",
                    // the OTJ extra is "AREA=12".
                    val area = "AREA=" + params.queryParameters("AREA")
                    intent.putExtra("OTJ", area)
                } else if(TextUtils.equals("FN_OTJ_SEARCH", action)) {
                    val cate = "CATE=" + params.queryParameters("CATE")
                    intent.putExtra("OTJ", cate)
                }
                // Any OTJ action, even one matching neither branch, returns RESULT_OK and finishes
                // the activity.
                setResult(RESULT_OK, intent)
                finish()
            }
            "SET", "COM" -> {
                // SET and COM end the activity only when CMD is CLOSE, and they set no result.
                when(params.queryParameters("CMD")) {
                    "CLOSE" -> {
                        finish()
                    }
                }
            }
        }
    }

    fun loadWebView(url: String) {
        bottomNavigation = ViewUtils.getView(this, R.id.navigation_container)

        // Filter mode hides the bar and uses COLLAPSE; otherwise the bar stays visible and uses
        // PARALLAX.
        if (isFilterWeb) {
            bottomNavigation!!.visibility = View.GONE
            bottomNavigation!!.collapseMode(BottomNavigation.COLLAPSE)
        }
        else {
            bottomNavigation!!.collapseMode(BottomNavigation.PARALLAX)
        }

        val htmlViewer: WebView = ViewUtils.getView(this, R.id.filter_web_viewer)
        WebViewHelper.setWebViewSetting(htmlViewer)
        htmlViewer.webViewClient = WebClient()
        htmlViewer.webChromeClient = ChromeClient()
        // The bridge is registered before loadUrl so that the first loaded page already sees it
        // under BaseJsBridge.NAME.
        htmlViewer.addJavascriptInterface(WebBridge(), BaseJsBridge.NAME)
        Timber.d("HtmlViewer url = $url")
        htmlViewer.loadUrl(url)
        webView = htmlViewer

        swipeRefreshLayout = ViewUtils.getView(this, R.id.swipe_refresh)
        swipeRefreshLayout!!.webView = htmlViewer
        // The refresh spinner is cleared right after reload is requested. onPageFinished clears it
        // again when the page is done.
        swipeRefreshLayout!!.setOnRefreshListener {
            htmlViewer.reload()
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    fun transWebParameter(parameter: String?) {
        // A null string from the page is ignored and is never parsed.
        if (parameter != null) {
            Timber.d("transWebParameter parameter = $parameter")
            dispatchParameters(UrlQueryParameters(parameter))
        }
    }

    fun transferFunction(function: String?) {
        when(function) {
            // 광고 캡쳐.
            "CAPTURE" -> {
                WebView.enableSlowWholeDocumentDraw()
                val captureIntent = Intent(this, CaptureActivity::class.java)
                // The current url is read inside runOnUiThread, because this path starts from the
                // bridge, which WebView calls off the main thread.
                this.runOnUiThread {
                    val path = webView!!.url!!
                    // Inserts the capture flag at the front of the query. For example,
                    // "…AdDetail?id=5" becomes "…AdDetail?capture=y&id=5".
                    captureIntent.putExtra("url", path.replace("AdDetail?", "AdDetail?capture=y&"))
                    startActivity(captureIntent)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            }
        }
    }

    inner class WebBridge : BaseJsBridge() {
        @android.webkit.JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            this@OTJWebViewer.transWebParameter(parameter)
        }
    }

    inner class ChromeClient : WebChromeClient() {

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // The method returns true unless the external-browser branch runs. That includes the
            // case where an exception is swallowed below.
            var newWindow = true
            try {
                val href = view?.handler?.obtainMessage()
                // requestFocusNodeHref fills the message's data with the href of the focused node,
                // and the "url" key is read from that data.
                view?.requestFocusNodeHref(href)
                val url: String? = href?.data?.getString("url")
                // A url that contains "http" but neither "careers" nor "worksearch" is handed to
                // an external VIEW intent. Anything else, including a null url, opens in
                // BrowserViewer.
                if (url != null && url.contains("http") &&
                    !url.contains("careers") && !url.contains("worksearch")
                ) {
                    val browserIntent =
                        Intent("android.intent.action.VIEW")
                    browserIntent.setData(Uri.parse(url))
                    startActivity(browserIntent)
                    newWindow = false
                    return newWindow
                } else {
                    startActivity(Intent(this@OTJWebViewer, BrowserViewer::class.java).apply {
                        this.putExtra("url", url)
                    })
                    return newWindow
                }
            } catch (e: Exception) {
            }
            return newWindow
        }

        override fun onProgressChanged(view: WebView, progress: Int) {
            Timber.d("onProgressChanged: $progress")
            // The bar hides once progress reaches 90. At 95 it is invisible; at 40 it is shown and
            // set to 40.
            if (progress >= 90)
                progressBar!!.visibility = View.INVISIBLE
            else {
                if (progressBar!!.visibility != View.VISIBLE)
                    progressBar!!.visibility = View.VISIBLE
            }
            progressBar!!.progress = progress
        }
    }

    inner class WebClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            swipeRefreshLayout!!.isRefreshing = false
            // The back button is fully opaque when there is history to go back to and dimmed to
            // 0.3 when there is not.
            webView?.let { bottomNavigation!!.setBtnAlpha(R.id.navigation_back, if(webView!!.canGoBack()) 1f else 0.3f) }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Only this one fixed page is diverted into BrowserViewer. Every other url goes to the
            // base client's handling.
            if (url.contains("https://ssl.pstatic.net/static/maps/mantle/notice/legal.html")) {
                val browserIntent = Intent(view.context, BrowserViewer::class.java)
                browserIntent.putExtra("url", url)
                view.context.startActivity(browserIntent)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
