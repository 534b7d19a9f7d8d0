/*
 * Hosts a WebView screen for the page passed in the "url" extra, with a title bar, a bottom
 * navigation bar, file picking and geolocation prompts. onCreate checks the URL and the network,
 * adds a mid query parameter for jobsite hosts, and then setupAndLoad configures the WebView,
 * picks the WebViewClient from the "exteral" extra, and installs the chrome client and the JS
 * bridge before loading. The callbacks a WebView hands over are held in fields (fileCallback,
 * geoCallback and geoOrigin) until the matching answer arrives in onActivityResult or
 * onRequestPermissionsResult, both of which use request code 1. Pages on the app's own hosts can
 * send commands through JsBridge, and these can close the screen or open a URL in another app.
 */
package com.beltabex.findalljob.views

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.databinding.DataBindingUtil

import com.beltabex.findalljob.R
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.log.LogManager

import unnamed.ActivityBrowserViewerBinding
import unnamed.BaseWebViewClient
import timber.log.Timber
import unnamed.AlertDialogHelper
import unnamed.NetworkUtils
import unnamed.DeviceUtil
import unnamed.UrlQueryParameters
import unnamed.BaseJsBridge
import unnamed.QueryParameters

class WebViewTitleActivity : BaseActivity() {
    /**
     * Set in onCreate before any early return, so onBackPressed and the clients can use it even
     * when the screen finishes right away.
     */
    private lateinit var binding: ActivityBrowserViewerBinding
    /**
     * Pending file chooser callback from onShowFileChooser; each path that answers it with a value
     * or null also clears the field.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Geolocation callback and its origin are kept while the runtime permission dialog is open,
     * and are used and cleared in onRequestPermissionsResult.
     */
    private var geoCallback: GeolocationPermissions.Callback? = null
    private var geoOrigin: String? = null

    /**
     * Read from the extras in onCreate and possibly extended with a mid parameter before loading.
     */
    private var url: String? = ""
    /**
     * When true, setupAndLoad installs ExternalLinkClient instead of BrowserPageClient.
     */
    private var openExternal = false
    private val linkHandler: AlertDialogHelper? = AlertDialogHelper.getInstance()

    /**
     * Counts location as enabled when either provider is on, so a device with only network
     * location gives true.
     */
    fun isGPSEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGPS = false
        var isNetwork = false

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isGPS = true
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            isNetwork = true
        }

        return isGPS || isNetwork
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 1 is the file chooser started by selectImage
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (fileCallback != null) {
                    if (intent != null) {
                        // A multiple selection arrives in clipData; each item's uri is collected
                        // in order, so two picked files give a two-element array.
                        if (intent.clipData != null) {
                            val results = ArrayList<Uri>()
                            for (i in 0 until intent.clipData!!.itemCount) {
                                val item = intent.clipData!!.getItemAt(i).uri
                                results.add(item)
                            }
                            fileCallback!!.onReceiveValue(results.toTypedArray())
                            fileCallback = null
                        } else if (intent.data != null) {
                            // A single selection comes back in data, and parseResult turns it into
                            // the array the WebView expects.
                            val results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
                            fileCallback!!.onReceiveValue(results)
                            fileCallback = null
                        } else {
                            return
                        }
                    } else {
                        Toast.makeText(this, "파일을 불러올 수 없습니다", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            } else {
                // On cancel the callback gets null, which tells the WebView that nothing was
                // picked.
                if (fileCallback != null) {
                    fileCallback!!.onReceiveValue(null)
                }
                fileCallback = null
            }
        }
        // For request codes other than 1, a still-pending file callback is answered with null and
        // dropped; the request-1 branches clear the field after answering, so it is not answered
        // twice.
        if (fileCallback != null) {
            fileCallback!!.onReceiveValue(null)
            fileCallback = null
        }
    }

    override fun onBackPressed() {
        // Back first walks the WebView history and only leaves the screen when there is no page to
        // go back to.
        if (binding.browserViewer.canGoBack()) {
            binding.browserViewer.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_browser_viewer)

        url = intent.getStringExtra("url")
        // isEmpty covers both a missing extra (null) and "", and either one closes the screen.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        openExternal = intent.getBooleanExtra("exteral", false)
        // When offline, a non-cancelable dialog is shown whose OK button finishes the screen;
        // setupAndLoad is never reached.
        if (!NetworkUtils.isConnected(this)) {
            val builder = AlertDialog.Builder(this@WebViewTitleActivity)
            builder.setTitle(R.string.app_name)
            builder.setCancelable(false)
            builder.setMessage(R.string.msg_disable_network)
            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                finish()
                dialog.dismiss()
            }
            builder.show()
            return
        }

        if (isJobsiteUrl(url!!)) {
            if (url!!.contains("?")) {
                url += "&mid=" + DeviceUtil.getSSID(this)
            } else {
                url += "?mid=" + DeviceUtil.getSSID(this)
            }
        }

        setupAndLoad(url)
    }

    /**
     * Dispatches by view id, then reports every click, unmatched ids included, through
     * sendEventCode.
     */
    fun onNavItemClick(view: View) {

        when (view.id) {
            R.id.navigation_home -> {
                binding.browserViewer.clearHistory()
                // Home loads the jobsite start page with the same mid parameter that onCreate adds
                // to jobsite URLs.
                binding.browserViewer.loadUrl("https://m.jobsite.example?mid=" + DeviceUtil.getSSID(this))
            }

            R.id.navigation_foward -> binding.browserViewer.goForward()

            R.id.navigation_back -> binding.browserViewer.goBack()

            R.id.navigation_refresh -> binding.browserViewer.reload()

            R.id.navigation_top -> binding.browserViewer.scrollTo(0, 0)

            R.id.browser_share -> {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_SUBJECT, "Share URL")
                share.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("url")) // without the mid added in onCreate

                startActivity(Intent.createChooser(share, "Share"))
            }

            R.id.browser_back -> finish()

            else -> {}
        }

        sendEventCode(view.id)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is the location request made in onGeolocationPermissionsShowPrompt; allow
        // needs two results with the first (fine location) granted, e.g. [granted, denied] still
        // allows, and false means the decision is not retained.
        if (requestCode == 1) {
            if (geoCallback != null && !TextUtils.isEmpty(geoOrigin)) {
                geoCallback!!.invoke(
                    geoOrigin!!,
                    grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED,
                    false
                )
            }
            geoCallback = null
            geoOrigin = null
            // The GPS dialog is offered after the permission answer whether it was granted or not.
            if (!isGPSEnabled()) {
                showGpsEnableDialog()
            }
        }
    }

    private fun isJobsiteUrl(target: String): Boolean {
        // Accepts the exact host or any subdomain: "m.jobsite.example" matches,
        // "notjobsite.example" does not because the suffix needs a leading dot, and a URL with no
        // host gives false.
        val host = Uri.parse(target).host ?: return false
        return host.equals("jobsite.example", ignoreCase = true) ||
            host.endsWith(".jobsite.example", ignoreCase = true)
    }

    // The app's own site: this screen's pages, the home's (careerhub) and the job map's (careerboard), which open here.
    private fun isAppSiteUrl(target: String?): Boolean {
        // A null page URL becomes "", which has no host, so it is never treated as the app's site.
        val host = Uri.parse(target ?: "").host ?: return false
        return listOf("jobsite.example", "careerhub.example", "careerboard.example").any {
            host.equals(it, ignoreCase = true) || host.endsWith(".$it", ignoreCase = true)
        }
    }

    private fun handleParams(param: QueryParameters) {
        // The close check runs before the open, so one command can both finish this screen and
        // launch a URL.
        closeIfRequested(param)
        openParamUrl(param)
    }

    private fun openParamUrl(param: QueryParameters) {
        val param1 = param.queryParameters("Param1")
        var url = ""

        if (!TextUtils.isEmpty(param1)) {
            url = if (URLUtil.isHttpUrl(param1) || URLUtil.isHttpsUrl(param1)) {
                param1!!
            } else {
                "https://m.jobsite.example" + param1
            }
        }
        if (url.isEmpty()) return

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityNewTask(intent)
    }

    private fun closeIfRequested(param: QueryParameters) {
        // Finishes only when PARTNER is COM or SET and CMD is CLOSE; missing values become "" and
        // match nothing.
        when (param.queryParameters("PARTNER") ?: "") {
            "COM",
            "SET" -> if ((param.queryParameters("CMD") ?: "") == "CLOSE") {
            finish()
        }
        }
    }

    private fun setupAndLoad(targetUrl: String?) {
        // This screen hides the home button and shows the forward button; their alpha is then
        // updated after each page load.
        binding.bottomNavigation.setButtonVisibility(R.id.navigation_home, View.GONE)
        binding.bottomNavigation.setButtonVisibility(R.id.navigation_foward, View.VISIBLE)

        val settings = binding.browserViewer.settings
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.saveFormData = false
        settings.loadsImagesAutomatically = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are accepted for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(binding.browserViewer, true)
        binding.browserViewer.settings.textZoom = 100
        settings.javaScriptEnabled = true
        settings.setDefaultTextEncodingName("UTF-8")

        // A fixed suffix is appended to the default user agent, so every request from this WebView
        // carries it.
        var agent = settings.userAgentString
        agent += "_FA_A401"
        settings.userAgentString = agent

        if (openExternal) {
            binding.browserViewer.webViewClient = ExternalLinkClient()
        } else {
            binding.browserViewer.webViewClient = BrowserPageClient()
        }
        binding.browserViewer.webChromeClient = BrowserChromeClient()
        // Pages reach the bridge as a JavaScript object named BaseJsBridge.NAME.
        binding.browserViewer.addJavascriptInterface(JsBridge(), BaseJsBridge.NAME)
        Timber.d("BrowserViewer url = $targetUrl")
        // onCreate calls this only after checking that the URL is not empty, so the non-null
        // assertion holds there.
        binding.browserViewer.loadUrl(targetUrl!!)
    }

    /**
     * Methods marked with JavascriptInterface are called by the WebView on a background thread,
     * not the UI thread.
     */
    inner class JsBridge : BaseJsBridge() {

        @JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            // Only a page of the app's own site may command the app; the page is read on the UI thread.
            runOnUiThread {
                if (parameter != null && isAppSiteUrl(binding.browserViewer.url)) {
                    handleWebParameter(parameter)
                }
            }
        }

        @JavascriptInterface
        fun sendLog(params: String) {
            LogManager.sendLog(params)
        }
    }

    fun selectImage(result: ValueCallback<Array<Uri>>?) {
        // A callback still waiting from an earlier chooser is answered with null before it is
        // replaced.
        if (fileCallback != null) {
            fileCallback!!.onReceiveValue(null)
        }

        fileCallback = result
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return
        }

        // Asks for images or PDFs, with multiple selection allowed; request code 1 routes the
        // answer to onActivityResult.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.type = "image/*|application/pdf"
        i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(Intent.createChooser(i, "선택해주세요"), 1)
    }

    fun showGpsEnableDialog() {
        val alertDialog = AlertDialog.Builder(this@WebViewTitleActivity, R.style.custom_alert)
        alertDialog.setMessage(R.string.msg_location_gps_enable)
        // The settings button only opens the system location screen; nothing checks the state
        // again when the user returns.
        alertDialog.setPositiveButton(R.string.setting) { dialog, which ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        alertDialog.setNegativeButton(R.string.cancel) { dialog, which ->
            dialog.dismiss()
        }
        alertDialog.create()
        alertDialog.show()
    }

    inner class BrowserChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Empty titles are ignored, so the previous page's title stays shown.
            if (!TextUtils.isEmpty(title)) {
                binding.titleView.text = title
            }
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            super.onPermissionRequest(request)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // From API 23, if either location permission is missing, the callback is stored, both
            // permissions are requested, and the answer is given later in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                geoCallback = callback
                geoOrigin = origin
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 1
                )
                return
            }
            if (!isGPSEnabled()) {
                showGpsEnableDialog()
            }
            // With permissions already held, the prompt is answered at once: only origins on the
            // app's own hosts are allowed, and the decision is not retained; the GPS dialog does
            // not hold back this answer.
            callback.invoke(origin, isAppSiteUrl(origin), false)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true takes ownership of filePathCallback, which selectImage and
            // onActivityResult must answer.
            selectImage(filePathCallback)
            return true
        }
    }

    private fun handleWebParameter(parameter: String?) {
        if (parameter != null) {
            Timber.d( "transWebParameter parameter = $parameter")
            // The raw string is wrapped in UrlQueryParameters and read by key in closeIfRequested
            // and openParamUrl.
            val webParam: QueryParameters = UrlQueryParameters(parameter)
            handleParams(webParam)
        }
    }

    inner class ExternalLinkClient : WebViewClient() {
        /**
         * Only store, sms (which also matches "smsto"), tel and mailto links go to linkHandler,
         * which returns the handled flag; every other URL returns false and loads in the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var handled = false
            if (url.startsWith("market://details?id=")) {
                handled = linkHandler!!.sedToStore(view.context, url)
            } else if (url.startsWith("sms")) {
                handled = linkHandler!!.sendSMS(view.context, url)
            } else if (url.startsWith("tel:")) {
                handled = linkHandler!!.makeCall(view.context, url)
            } else if (url.startsWith("mailto:")) {
                handled = linkHandler!!.sendEmail(view.context, url)
            }

            return handled
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // The back and forward buttons are dimmed to 0.3 alpha when there is no history in
            // that direction, and shown at 1.0 otherwise.
            binding.bottomNavigation.setBtnAlpha(R.id.navigation_back, if (binding.browserViewer.canGoBack()) 1.0f else 0.3f)
            binding.bottomNavigation.setBtnAlpha(
                R.id.navigation_foward,
                if (!binding.browserViewer.canGoForward()) 0.3f else 1.0f
            )
        }
    }

    /**
     * Used when the "exteral" extra is false; after the base handling it updates the navigation
     * button alpha the same way ExternalLinkClient does.
     */
    inner class BrowserPageClient : BaseWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            binding.bottomNavigation.setBtnAlpha(R.id.navigation_back, if (binding.browserViewer.canGoBack()) 1.0f else 0.3f)
            binding.bottomNavigation.setBtnAlpha(
                R.id.navigation_foward,
                if (!binding.browserViewer.canGoForward()) 0.3f else 1.0f
            )
        }
    }
}
