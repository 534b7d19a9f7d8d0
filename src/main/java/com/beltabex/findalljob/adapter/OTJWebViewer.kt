/*
 * An activity that shows one web page taken from the "url" extra, with a bottom navigation bar,
 * pull-to-refresh and a progress bar, and that closes when there is no network or no URL. Page
 * scripts call back through a JavaScript bridge. Each command string is parsed into query
 * parameters and handled in two passes: partner commands close the screen or return a result, and
 * builder commands open other screens, dial, load pages or start a capture. The view fields are
 * filled in onCreate and initWebView and are read with !! by the callbacks, so those callbacks
 * depend on initWebView having run. On SDKs below Q, capture first passes a runtime-permission
 * check, then opens the capture screen with the current page URL.
 */
package com.beltabex.findalljob.adapter

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.net.toUri

import com.beltabex.findalljob.R
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.log.LogManager
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.views.WebViewActivity
import com.beltabex.findalljob.views.WebViewTitleActivity
import com.beltabex.findalljob.widget.BottomNavigation
import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout

import unnamed.AppUtils
import unnamed.AlertDialogHelper
import unnamed.BaseWebViewClient
import timber.log.Timber
import unnamed.NetworkUtils
import unnamed.QueryParameters
import unnamed.UsimChecker
import unnamed.UrlQueryParameters
import unnamed.ViewUtils
import unnamed.BaseJsBridge
import unnamed.WebViewHelper

class OTJWebViewer : BaseActivity() {

    @JvmField
    var webView: WebView? = null
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var bottomNavigation: BottomNavigation? = null
    @JvmField
    var swipeRefreshLayout: CustomSwipeRefreshLayout? = null
    /**
     * Read from the "IS_FILTER_WEB" extra; when true, the bottom bar is hidden and collapsed.
     */
    @JvmField
    var isFilterWeb = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_web_viewer)
        progressBar = ViewUtils.getView(this, R.id.progress_bar)
        val url = intent.getStringExtra("url")
        isFilterWeb = intent.getBooleanExtra("IS_FILTER_WEB", false)
        // When offline, initWebView is never called, so webView, bottomNavigation and
        // swipeRefreshLayout stay null.
        if (NetworkUtils.isConnected(this)) {
            if (!url.isNullOrEmpty()) {
                initWebView(url)
            } else {
                finish()
            }
        } else {
            // The dialog cannot be cancelled, so the only way out is OK, which finishes the
            // activity.
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setMessage(R.string.msg_disable_network)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    finish()
                    dialog.dismiss()
                }
            dialog.show()
        }
    }

    /**
     * Looks up the bar, web view and refresh layout and stores each in the fields that the
     * callbacks and click handlers read.
     */
    fun initWebView(url: String) {
        val navigationBar = ViewUtils.getView<BottomNavigation>(this, R.id.navigation_container)
        bottomNavigation = navigationBar
        if (isFilterWeb) {
            navigationBar.setVisibility(View.GONE)
            navigationBar.collapseMode(BottomNavigation.COLLAPSE)
        } else {
            navigationBar.collapseMode(BottomNavigation.PARALLAX)
        }

        val htmlViewer = ViewUtils.getView<WebView>(this, R.id.filter_web_viewer)
        htmlViewer.apply {
            WebViewHelper.setWebViewSetting(this)
            webViewClient = WebClient()
            webChromeClient = ChromeClient()
            // Page scripts reach sendLog and commendFromWeb through this object, under the name
            // BaseJsBridge.NAME.
            addJavascriptInterface(JsBridge(), BaseJsBridge.NAME)
            Timber.d("HtmlViewer url = $url")
            loadUrl(url)
        }
        webView = htmlViewer

        val refreshLayout = ViewUtils.getView<CustomSwipeRefreshLayout>(this, R.id.swipe_refresh)
        swipeRefreshLayout = refreshLayout;
        refreshLayout.apply {
            this.webView = htmlViewer
            // A pull reloads the page and clears the spinner at once; onPageFinished clears it
            // again when loading ends.
            setOnRefreshListener { reloadAndStopRefresh(htmlViewer, this@OTJWebViewer) }
        }
    }

    /**
     * Picks the action by view id. The event code is sent for every click, even an id that matches
     * no branch.
     */
    fun onNavItemClick(view: View) {
        when (view.id) {
            R.id.navigation_back -> webView!!.goBack()
            R.id.navigation_refresh -> webView!!.reload()
            R.id.navigation_home -> {
                // Home writes GOHOME into the intent that launched this activity and returns that
                // intent as the OK result.
                intent.putExtra("GOHOME", true)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.navigation_top -> webView!!.scrollTo(0, 0)
        }
        sendEventCode(view.id)
    }

    inner class JsBridge : BaseJsBridge() {
        @JavascriptInterface
        fun sendLog(json: String) {
            LogManager.sendLog(json)
        }

        @JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            handleWebParameter(parameter)
        }
    }

    inner class ChromeClient: WebChromeClient() {

        /**
         * Progress of 90 or more hides the bar; a lower value shows it. For example, 45 makes it
         * visible at 45, and 95 hides it.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Timber.d("onProgressChanged: $newProgress")
            progressBar!!.apply {
                if (newProgress >= 90) {
                    visibility = View.INVISIBLE
                } else if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                progress = newProgress
            }
        }

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            try {
                // Asks the WebView for the href of the focused node through a Message and then
                // reads the "url" key from that message's data.
                val msg = view?.handler?.obtainMessage()
                view?.requestFocusNodeHref(msg)

                val parameter = msg?.data?.getString("url")
                // An http link without "careerboard" or "worksearch" opens in an outside app, and
                // false is returned. A null URL, or a link to those sites, opens
                // WebViewTitleActivity instead.
                if (parameter != null && parameter.contains("http") && !parameter.contains("careerboard") && !parameter.contains("worksearch")) {
                    startActivity(Intent(Intent.ACTION_VIEW).apply { data = parameter.toUri() })
                    return false
                } else {
                    startActivity(Intent(this@OTJWebViewer, WebViewTitleActivity::class.java).apply { putExtra("url", parameter) })
                }
            } catch (e: Exception) { }
            // True is also returned when any step throws, because the empty catch falls through to
            // here.
            return true
        }
    }

    inner class WebClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            swipeRefreshLayout!!.isRefreshing = false
            webView?.let {
                // The back button is drawn at full opacity only when there is history to go back
                // to, and at 0.3 otherwise.
                bottomNavigation!!.setBtnAlpha(R.id.navigation_back, if (it.canGoBack()) 1f else .3f)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // This one legal-notice page opens in WebViewTitleActivity; returning true keeps this
            // view from loading it.
            if (url.contains("https://ssl.pstatic.net/static/maps/mantle/notice/legal.html")) {
                view.context.startActivity(Intent(view.context, WebViewTitleActivity::class.java).apply { putExtra("url", url) })
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun reloadAndStopRefresh(htmlViewer: WebView, activity: OTJWebViewer) {
        htmlViewer.reload()
        activity.swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * System back steps through page history first and leaves the activity only when there is no
     * history left.
     */
    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun handleWebParameter(parameter: String?) {
        // A null command is ignored. Otherwise it is parsed as a query string.
        parameter?:return
        Timber.d("transWebParameter parameter = $parameter")
        val params = UrlQueryParameters(parameter)
        dispatchParameters(params)
    }

    /**
     * Both handlers get the same parameters. The builder pass still runs after a partner command
     * calls finish().
     */
    fun dispatchParameters(params: QueryParameters) {
        handlePartnerParameters(params)
        handleBuilderParameters(params)
    }

    fun handlePartnerParameters(params: QueryParameters) {
        val partner = params.queryParameters("PARTNER")
        val action = params.queryParameters("Action")

        // "OTJ" always sets RESULT_OK and finishes. Only the two known actions add the "OTJ"
        // extra. For example, Action=FN_OTJ_MOVE_AREA with AREA=11 gives "AREA=11".
        when (partner) {
            "COM", "SET" -> {
                val cmd = params.queryParameters("CMD")
                when(cmd) {
                    "CLOSE" -> finish()
                }
            }
            "OTJ" -> {
                if (TextUtils.equals("FN_OTJ_MOVE_AREA", action)) {
                    intent.putExtra("OTJ", "AREA=" + params.queryParameters("AREA"))
                } else if (TextUtils.equals("FN_OTJ_SEARCH", action)) {
                    intent.putExtra("OTJ", "CATE=" + params.queryParameters("CATE"))
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    fun handleBuilderParameters(params: QueryParameters) {
        val builder = params.queryParameters("BUILDER")
        var param1 = params.queryParameters("Param1")
        // A tel: link is dialled only when UsimChecker reports a SIM. Otherwise a centered toast
        // is shown. The method returns here whatever BUILDER holds.
        if (!TextUtils.isEmpty(param1) && param1!!.contains("tel:")) {
            try {
                val simHelper = UsimChecker.with(this)
                if (simHelper != null && simHelper.checkUSIM()) {
                    val intent = Intent(Intent.ACTION_DIAL, param1.toUri())
                    startActivity(intent)
                } else {
                    val toast = Toast.makeText(this, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } catch (e: Exception) {
                // no dialer to take the link: the user is told, as for a device without a SIM
                Toast.makeText(this, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // A relative Param1 gets the fixed mobile host put in front of it, except under PUSHAI.
        // For example, the path "/job/1" becomes an https URL on that host.
        if (!TextUtils.isEmpty(param1) && !URLUtil.isHttpUrl(param1) && !URLUtil.isHttpsUrl(param1)) {
            if ("PUSHAI" != builder) {
                param1 = "https://m.careerboard.example$param1"
            }
        }

        // Only NEWWINDOW, BROWSER and WEBVIEW set this intent, and it is started through
        // startActivityNewTask.
        var intent : Intent? = null
        when (builder) {
            "NEWWINDOW" -> {
                // The version is added with "&". For example, "…/list?a=1" becomes
                // "…/list?a=1&version=" followed by the app's version name.
                param1 += "&version=${AppUtils.versionName(this)}"
                intent = Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", param1)
                }
            }
            "BROWSER" -> intent = Intent(Intent.ACTION_VIEW, Uri.parse(param1))
            "WEBVIEW" -> intent = Intent(this, WebViewTitleActivity::class.java).apply {
                putExtra("url", param1)
            }
            "LEFTDRAWER" -> if (!param1.isNullOrEmpty()) {
                webView!!.loadUrl(param1)
            } else {
                webView!!.reload()
            }
            "FUNC" -> handleCaptureCommand(params.queryParameters("LOADER"))
            "PUSHAI" -> {
                // The preference is saved as "Y" only when Param1 is exactly "Y"; any other value
                // is saved as "N".
                AlertDialogHelper.getInstance()
                    ?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH",
                        if ("Y" == param1) "Y" else "N")
            }
        }
        Timber.d("commendViewer param1: $param1, builder = $builder")
        intent?.let { startActivityNewTask(it) }
    }

    fun handleCaptureCommand(loader: String?) {
        if ("CAPTURE" == loader) {
            // From Q upward, capture starts with no permission check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                checkCapturePermission()
            } else {
                startCapture()
            }
        }
    }

    fun startCapture() {
        // Lets the WebView draw the whole document, not just the visible part. The launch is
        // posted to the UI thread because this path can be reached from the JavaScript bridge
        // thread.
        WebView.enableSlowWholeDocumentDraw()
        val captureIntent = Intent(this, CaptureActivity::class.java)
        runOnUiThread { launchCapture(this, captureIntent) }
    }

    fun checkCapturePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Tiramisu and above, READ_MEDIA_IMAGES is requested when it is missing. Otherwise
            // the two legacy storage permissions are checked, and capture starts only when both
            // are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(
                    Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    CAPTURE
                )
            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    CAPTURE
                )
            } else {
                startCapture()
            }
        } else {
            startCapture()
        }
    }

    private fun openAppSettings() {
        val settingsIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        try {
            // Points the settings screen at this app's own details page.
            settingsIntent.data = "package:$packageName".toUri()
        } catch (anf: ActivityNotFoundException) {}
        startActivity(settingsIntent)
    }

    /**
     * Shown after a capture permission is refused. Confirm opens the app settings, and Close only
     * dismisses the dialog.
     */
    fun showPermissionDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setCancelable(false)
        dialog.setTitle(R.string.inform)
        dialog.setMessage(R.string.permission_ask_msg)
        dialog.setPositiveButton(R.string.confirm) { popDialog, _ -> openAppSettings() }
        dialog.setNegativeButton(R.string.close) { _, _ -> }
        dialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAPTURE) {
            // With two results, either grant is enough: [DENIED, GRANTED] starts capture. With one
            // result, that one must be granted. An empty array, as when the request is cancelled,
            // shows the dialog.
            if (grantResults.isNotEmpty() && grantResults.size == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                startCapture()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture()
            } else {
                showPermissionDialog()
            }
        }
    }

    companion object {
        // Request code for the storage permissions needed by the capture feature
        private const val CAPTURE = 4

        private fun launchCapture(activity: OTJWebViewer, intent: Intent) {
            // Adds capture=y to the page URL. For example, "…/AdDetail?id=5" becomes
            // "…/AdDetail?capture=y&id=5", and a URL without "AdDetail?" passes through unchanged.
            val url = activity.webView!!.url!!.replace("AdDetail?", "AdDetail?capture=y&")
            intent.putExtra("url", url)
            activity.startActivity(intent)
            // The capture screen opens with a fade-in and fade-out transition.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
