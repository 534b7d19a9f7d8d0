/*
 * Shows the web page named by the "url" Intent extra in a WebView with a title bar and a bottom
 * navigation bar, and connects location prompts, page titles and script commands to the activity.
 * onCreate checks the URL and the network, appends a mid query parameter to jobsite URLs, then
 * initWebView configures the view and picks one of two WebViewClients by the "exteral" extra. A
 * location prompt from the page is either answered at once or held in geoCallback and geoOrigin
 * until onRequestPermissionsResult answers it under request code 1. Script calls through the
 * bridge are parsed into query parameters that can close this screen or open a URL in another
 * activity.
 */
package com.beltabex.findalljob.web

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.R
import com.beltabex.findalljob.widget.BottomNavigation
import unnamed.AlertDialogHelper
import unnamed.DeviceUtil
import timber.log.Timber
import unnamed.NetworkUtils
import unnamed.UrlQueryParameters
import unnamed.ViewUtils
import unnamed.QueryParameters
import unnamed.BaseJsBridge
import unnamed.BaseWebViewClient

class BrowserViewer : BaseActivity() {

    private var webView: WebView? = null
    private var titleView: TextView? = null
    private var bottomNav: BottomNavigation? = null
    /**
     * Starts empty, takes the extra in onCreate and may gain the mid parameter there; the share
     * button reads the raw extra instead of this field.
     */
    private var url: String? = ""
    /**
     * geoCallback and geoOrigin hold one pending location prompt while the permission dialog is
     * open; a second prompt before the result overwrites the first, and both are cleared once the
     * result arrives.
     */
    private var geoCallback: GeolocationPermissions.Callback? = null
    private var geoOrigin: String? = null
    /**
     * Read from the "exteral" extra and false by default; true selects BrowserLinkClient, false
     * selects BrowserNavClient.
     */
    private var externalLink = false
    /**
     * Used only by BrowserLinkClient to hand market, sms, tel and mailto links to other apps.
     */
    private val linkHandler: AlertDialogHelper? = AlertDialogHelper.getInstance()

    /**
     * True if either the GPS or the network provider is on, so a device with network location
     * alone gets no GPS dialog.
     */
    val isGPSEnabled: Boolean
        get() {
            val manager = getSystemService(LOCATION_SERVICE) as LocationManager
            val gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return gpsEnabled || networkEnabled
        }

    /**
     * Back walks the WebView history first and leaves the activity only when there is no earlier
     * page.
     */
    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser_viewer)
        url = intent.getStringExtra("url")
        // A missing or empty extra ends the screen before any view is looked up.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        externalLink = intent.getBooleanExtra("exteral", false)
        // Without a network the screen shows a dialog that cannot be cancelled, and initWebView is
        // never reached; its button finishes the activity.
        if (!NetworkUtils.isConnected(this)) {
            val alertNoNet = AlertDialog.Builder(this)
            alertNoNet.setTitle(R.string.app_name)
            alertNoNet.setCancelable(false)
            alertNoNet.setMessage(R.string.msg_disable_network)
            alertNoNet.setPositiveButton(android.R.string.yes) { dialog: DialogInterface, _: Int -> finish(); dialog.dismiss() }
            alertNoNet.show()
            return
        }
        // Mid appending for the mobile site.
        if (url!!.contains("jobsite")) {
            url += if (url!!.contains("?")) "&mid=" else "?mid="
            url += DeviceUtil.getSSID(this)
        }
        initWebView(url!!)
    }

    /**
     * Dispatches the bottom bar buttons by view id; sendEventCode runs afterwards for every id,
     * including ids matched by no branch.
     */
    fun onNavItemClick(v: View) {
        when (v.id) {
            R.id.browser_share -> {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL")
                sendIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("url")) // without the mid added above
                startActivity(Intent.createChooser(sendIntent, "Share"))
            }
            R.id.browser_back -> finish()
            R.id.navigation_back -> webView!!.goBack()
            R.id.navigation_refresh -> webView!!.reload()
            R.id.navigation_foward -> webView!!.goForward()
            R.id.navigation_top -> webView!!.scrollTo(0, 0)
            R.id.navigation_home -> {
                // History is cleared, then the fixed mobile home is loaded; its base has no query
                // string, so mid is always joined with "?".
                webView!!.clearHistory()
                var homeUrl = "http://m.jobsite.example"
                homeUrl += "?mid=" + DeviceUtil.getSSID(this)
                webView!!.loadUrl(homeUrl)
            }
        }
        sendEventCode(v.id)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 is the code used in BrowserChromeClient.
        if (requestCode == 1) {
            if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                // Allowed only when exactly two results came back and the first, fine location,
                // was granted; the coarse result is not read.
                val allowed = grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                geoCallback!!.invoke(geoOrigin, allowed, false)
            }
            geoCallback = null
            geoOrigin = null
            // The GPS dialog can appear whether or not the permission was granted.
            if (!isGPSEnabled) {
                showGpsEnableDialog()
            }
        }
    }

    /**
     * Null input is ignored; any other string is parsed by UrlQueryParameters and handed to
     * handleWebParams.
     */
    private fun transWebParameter(parameter: String?) {
        parameter?.let {
            Timber.d("transWebParameter parameter = $parameter")
            handleWebParams(UrlQueryParameters(parameter))
        }
    }

    // The app's own site: this screen's pages and the older home's (careers), which open here.
    private fun isAppSiteUrl(target: String?): Boolean {
        // Example: "m.jobsite.example" passes as a subdomain, while "otherjobsite.example" fails
        // because the suffix test needs a leading dot. Null, unparsable or hostless input returns
        // false.
        val host = Uri.parse(target ?: "").host ?: return false
        return listOf("jobsite.example", "careers.example").any { host.equals(it, ignoreCase = true) || host.endsWith(".$it", ignoreCase = true) }
    }

    private fun handleWebParams(command: QueryParameters) {
        // The close check runs first, and openExternalUrl still runs after finish() has been
        // called.
        handleCloseCommand(command)
        openExternalUrl(command)
    }

    private fun openExternalUrl(command: QueryParameters) {
        var url = command.queryParameters("Param1")
        if (!TextUtils.isEmpty(url) && !URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            url = "http://m.jobsite.example$url"
        }
        // With no Param1 nothing is opened.
        if (TextUtils.isEmpty(url)) return
        val externalIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: ""))
        externalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The URL opens as ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK set.
        startActivityClearTask(externalIntent)
    }

    private fun handleCloseCommand(command: QueryParameters) {
        val partnerKey = command.queryParameters("PARTNER")
        // Only PARTNER "COM" or "SET" together with CMD "CLOSE" finishes the screen; any other
        // pair does nothing.
        if (partnerKey == "COM" || partnerKey == "SET") {
            if (command.queryParameters("CMD") == "CLOSE") {
                finish()
            }
        }
    }

    private fun initWebView(url: String) {
        titleView = ViewUtils.getView(this, R.id.browser_title)
        bottomNav = ViewUtils.getView(this, R.id.navigation_container)
        // On this screen Home is hidden and Forward is shown.
        bottomNav?.setButtonVisibility(R.id.navigation_home, View.GONE)
        bottomNav?.setButtonVisibility(R.id.navigation_foward, View.VISIBLE)
        webView = ViewUtils.getView(this, R.id.browser_viewer)

        val client: WebViewClient = if (externalLink) BrowserLinkClient() else BrowserNavClient()

        webView!!.settings.setSupportZoom(true)
        webView!!.settings.builtInZoomControls = true
        webView!!.settings.displayZoomControls = false
        webView!!.settings.saveFormData = false
        webView!!.settings.loadsImagesAutomatically = true
        webView!!.settings.allowFileAccess = true
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        webView!!.settings.useWideViewPort = true
        webView!!.settings.loadWithOverviewMode = true
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        webView!!.settings.textZoom = 100
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.defaultTextEncodingName = "UTF-8"
        // The marker is appended to the WebView's existing agent string, so the default agent
        // stays as its prefix.
        webView!!.settings.userAgentString = webView!!.settings.userAgentString + "_FA_A401";
        webView!!.webViewClient = client
        webView!!.webChromeClient = BrowserChromeClient()
        // Registering the bridge before loadUrl makes it available to the first page that loads.
        webView!!.addJavascriptInterface(BrowserJsInterface(), BaseJsBridge.NAME)
        Timber.d("BrowserViewer url = $url")
        webView!!.loadUrl(url)
    }

    /**
     * Settings opens the system location source screen and Cancel only closes the dialog; location
     * prompts are not retried from here.
     */
    fun showGpsEnableDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.custom_alert)
        dialogBuilder.setMessage(R.string.msg_location_gps_enable)
        dialogBuilder.setPositiveButton(R.string.setting) { dialog: DialogInterface, _: Int ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        dialogBuilder.create()
        dialogBuilder.show()
    }

    /**
     * After each page the back and forward buttons are set to full alpha when history allows that
     * move, or dimmed to 0.3 when it does not.
     */
    inner class BrowserNavClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (webView != null) {
                bottomNav!!.setBtnAlpha(R.id.navigation_back, if (webView!!.canGoBack()) 1f else 0.3f)
                bottomNav!!.setBtnAlpha(R.id.navigation_foward, if (webView!!.canGoForward()) 1.0f else 0.3f)
            }
        }
    }

    private inner class BrowserChromeClient : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // From Android M on, a missing fine or coarse permission triggers a request for both,
            // and the answer waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                // The callback is answered in onRequestPermissionsResult.
                geoCallback = callback
                geoOrigin = origin
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    1
                )
                return
            }
            // The dialog does not hold up the answer; the callback below still runs.
            if (!isGPSEnabled) {
                showGpsEnableDialog()
            }
            // Permission is granted only to origins of the app's own site and is not remembered,
            // because the third argument is false.
            callback.invoke(origin, isAppSiteUrl(origin), false)
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            super.onPermissionRequest(request)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // An empty title keeps the text already shown.
            if (!TextUtils.isEmpty(title)) {
                titleView!!.text = title
            }
        }
    }

    private inner class BrowserJsInterface : BaseJsBridge() {
        @android.webkit.JavascriptInterface
        override fun commendFromWeb(urlParameter: String?) {
            // Only a page of the app's own site may command the app; the page is read on the UI thread.
            runOnUiThread { if (isAppSiteUrl(webView?.url)) urlParameter?.let { transWebParameter(it) } }
        }
    }

    /**
     * Extends WebViewClient rather than BaseWebViewClient, with the same button dimming as
     * BrowserNavClient.
     */
    private inner class BrowserLinkClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (webView != null) {
                bottomNav!!.setBtnAlpha(R.id.navigation_back, if (webView!!.canGoBack()) 1f else 0.3f)
                bottomNav!!.setBtnAlpha(R.id.navigation_foward, if (webView!!.canGoForward()) 1.0f else 0.3f)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var overrideHandler = false
            // The "sms" test has no colon, so "smsto:" links match it as well.
            if (url.startsWith("market://details?id=")) {
                overrideHandler = linkHandler!!.sedToStore(view.context, url)
            } else if (url.startsWith("sms")) {
                overrideHandler = linkHandler!!.sendSMS(view.context, url)
            } else if (url.startsWith("tel:")) {
                overrideHandler = linkHandler!!.makeCall(view.context, url)
            } else if (url.startsWith("mailto:")) {
                overrideHandler = linkHandler!!.sendEmail(view.context, url)
            }
            // True only when the matching helper reports that it handled the link; every other
            // URL, http and https included, loads in the WebView.
            return overrideHandler
        }
    }
}
