/*
 * Hosts the app's main job-site page in a WebView and connects it to native features: camera and
 * gallery image upload, device location, file choosers, push and deeplink routing, and an exit
 * overlay. Data flows in a loop. Page script calls JsBridge methods, which post work through
 * messageHandler to open native pickers. Their results return through onActivityResult, and an
 * upload result returns as a message to handleMessage. The activity answers the page by loading
 * javascript: URLs into webView2. Outgoing navigation passes through MainWebViewClient,
 * MainChromeClient and isAppPageUrl. These decide whether a URL stays in webView2, opens in
 * BrowserViewer or OTJActivity, or goes to an external app.
 */
package com.beltabex.findalljob

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.igaworks.v2.core.AdBrixRm
import com.beltabex.findalljob.net.FileUploadHttp
import com.beltabex.findalljob.net.NetworkStatusReceiver
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.web.BrowserViewer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.net.HttpURLConnection
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

import unnamed.EventLogger
import unnamed.AlertDialogHelper
import unnamed.AppConstants
import unnamed.AppUtils
import unnamed.BaseJsBridge
import unnamed.BaseWebViewClient
import unnamed.BitmapUtils
import unnamed.BrowserVersionChecker
import unnamed.CookieHelper
import unnamed.DateUtils
import unnamed.DeviceUtil
import unnamed.DialogHelper
import unnamed.GalleryItem
import unnamed.HomeBinding
import unnamed.NetworkUtils
import unnamed.SelectListAdapter
import unnamed.UrlQueryParameters
import unnamed.WebViewHelper
import unnamed.WeakHandler

/**
 * onCreate must assign binding, messageHandler, deeplink and otjEnabled before setupWebView runs,
 * because the page load and the delayed messages it schedules read all four.
 */
class HomeActivity : NavActivity() {

    /**
     * The singleton getter may return null, so every use goes through a safe call and that step is
     * skipped silently when it is null.
     */
    private val helper: AlertDialogHelper? = AlertDialogHelper.getInstance()
    /**
     * Registered in onResume and unregistered in onPause, so it only listens while the activity is
     * in the foreground.
     */
    private val networkReceiver = NetworkStatusReceiver()
    private lateinit var binding: HomeBinding

    /**
     * Window size supplied by the page through setResume; it is forwarded both to the gallery
     * picker and to the uploader.
     */
    private var winWidth: String? = null
    private var winHeight: String? = null
    /**
     * Pending WebView file-chooser callbacks. Each must be answered exactly once, with a result or
     * null, before it is cleared; onActivityResult and onShowFileChooser do this.
     */
    private var singleFileCallback: ValueCallback<Uri>? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Local path of the camera image currently being uploaded. It is kept so a failed upload can
     * be retried, and handleUploadResult deletes the file afterwards.
     */
    private var tempImagePath: String? = null
    /**
     * Upload type passed back as the first argument of the page's image-view script, so the page
     * knows which field the images belong to.
     */
    private var pictureType: String? = null
    /**
     * Set by the camera branch of showPictureDialog before the camera starts; onActivityResult
     * reads it when REQ_CAM returns.
     */
    private var cameraImagePath: String? = null
    private var deeplink: String? = null
    /**
     * Held while the runtime location-permission dialog is open, then answered and cleared in
     * onRequestPermissionsResult.
     */
    private var geolocationCallback: GeolocationPermissions.Callback? = null
    private var geolocationOrigin: String? = null
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Assigned in setupWebView; any earlier access throws because the property is lateinit.
     */
    private lateinit var webView2: WebView
    private var messageHandler: WeakHandler<HomeActivity>? = null
    /**
     * Loaded from preferences in onCreate. When true, MapList links open OTJActivity instead of
     * loading in the WebView.
     */
    var otjEnabled: Boolean = false

    var push: String? = null
    var seq: String? = null
    var mastSeq: String? = null

    /**
     * Only "CAPTURE" is handled. Every "?" in the current URL becomes "?capture=y&", so "…/a?x=1"
     * becomes "…/a?capture=y&x=1". A URL without a query gets no flag.
     */
    override fun onFuncCommand(cmd: String) {
        if (cmd == "CAPTURE") {
            val intent = Intent(this, CaptureActivity::class.java)
            // Slow whole-document drawing must be enabled before a WebView draws the full page
            // rather than only the visible part, which the capture screen depends on.
            WebView.enableSlowWholeDocumentDraw()
            runOnUiThread {
                val url = webView2.url!!
                intent.putExtra("url", url.replace("?", "?capture=y&"))
                startActivity(intent)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    /**
     * Returns false so touches pass through to the WebView normally; hideAppFinishAlert installs
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun ignoreTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    /**
     * Returns true so the main WebView swallows every touch while the exit overlay covers it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun consumeTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    /**
     * Item 0 starts the camera with output to a new file; item 1 opens GalleryFolderListActivity
     * with the type, max count and window size. Both results come back in onActivityResult.
     */
    fun showPictureDialog(type: String?, count: String?) {
        pictureType = type
        val items = resources.getStringArray(R.array.select_picture)
        val adapter = SelectListAdapter(this, items)
        AlertDialog.Builder(this, R.style.custom_alert).setSingleChoiceItems(
            adapter, -1
        ) { dialog: DialogInterface, item: Int ->
            dialog.dismiss()
            when (item) {
                0 -> {
                    try {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The file name is the current timestamp in the given pattern, e.g.
                        // "…/Pictures/2000-01-02-03-04-05.jpg".
                        val now = DateUtils.getToday("yyyy-MM-dd-hh-mm-ss")
                        val cameraImagePath =
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/" + now + ".jpg"
                        val file = File(cameraImagePath)
                        this.cameraImagePath = cameraImagePath
                        val cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                            applicationContext,
                            "com.beltabex.findalljob.provider",
                            file
                        ) else Uri.fromFile(file)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                        startActivityForResult(intent, REQ_CAM)
                    } catch (e: Exception) {
                        // Reached when no camera app can handle the intent or the file URI cannot
                        // be built.
                        helper?.showToastCenter(
                            this@HomeActivity,
                            getString(R.string.picture_launch_camera)
                        )
                    }
                }
                1 -> {
                    val intent = Intent(this@HomeActivity, GalleryFolderListActivity::class.java)
                    intent.putExtra("type", pictureType)
                    intent.putExtra("maxCount", count)
                    intent.putExtra("winWidth", winWidth)
                    intent.putExtra("winHeight", winHeight)
                    startActivityForResult(intent, REQ_GALLERY_UPLOAD)
                }
            }
        }.create().show()
    }

    /**
     * Shows the exit overlay and blocks touches on the page underneath it.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showAppFinishAlert() {
        binding.appFinish.layout.visibility = View.VISIBLE
        webView2.setOnTouchListener { v: View, ev: MotionEvent -> consumeTouch(v, ev) }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun hideAppFinishAlert() {
        binding.appFinish.layout.visibility = View.INVISIBLE
        // Reloading the overlay's WebView resets it to its first page, ready for the next time it
        // is shown.
        binding.appFinish.webView.reload()
        webView2.setOnTouchListener { v: View, ev: MotionEvent -> ignoreTouch(v, ev) }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupAppFinishAlert() {
        binding.appFinish.retryButton.setOnClickListener { v: View -> onAppFinishRetry(v) }
        binding.appFinish.closeButton.setOnClickListener { v: View -> onAppFinishCloseClick(v) }
        // The overlay's URL comes from preferences, with "" as the default; null or empty leaves
        // the overlay without a WebView page.
        val cachedUrl = AlertDialogHelper.getInstance()?.getAppPreferences(
            applicationContext,
            "PREFERENCE_APP_FINISH_URL", ""
        )
        if (cachedUrl.isNullOrEmpty()) {
            // no url to show
            binding.appFinish.noUrlView.visibility = View.GONE
        } else {
            binding.appFinish.topView.visibility = View.GONE
            WebViewHelper.setAdWebViewSetting(binding.appFinish.webView)
            binding.appFinish.webView.webViewClient = AppFinishWebViewClient()
            binding.appFinish.webView.webChromeClient = WebChromeClient()
            binding.appFinish.webView.loadUrl(cachedUrl)
            // The listener only logs taps; it returns false so the overlay WebView still handles
            // the touch.
            binding.appFinish.webView.setOnTouchListener { v: View, ev: MotionEvent -> onAppFinishWebViewTouch(v, ev) }
        }
    }

    private fun onAppFinishWebViewTouch(v: View, ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            EventLogger.sendEvent(
                "APP_FINISH_WEBVIEW_CLICK",
                Bundle()
            )
        }
        return false
    }

    private fun onAppFinishCloseClick(v: View) {
        finish()
    }

    /**
     * Any link tapped in the exit overlay closes the overlay first, then is routed. MapList links
     * go to OTJActivity or the main page; app pages load in the main WebView; every other URL
     * opens in an external app.
     */
    inner class AppFinishWebViewClient : BaseWebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.appFinish.progress.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding.appFinish.progress.visibility = View.INVISIBLE
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            hideAppFinishAlert()
            if (url.contains("/OurTownJob/MapList")) {
                if (otjEnabled) {
                    try {
                        startActivityForResult(Intent(this@HomeActivity, OTJActivity::class.java), REQ_OTJ_COMPLETE)
                    } catch (ignored: Exception) {
                    }
                } else {
                    webView2.loadUrl(url)
                }
                return true
            }
            if (isAppPageUrl(url)) {
                webView2.loadUrl(url)
                return true
            }
            if (!isAppPageUrl(url)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // The intent is started with a new-task flag so the external viewer runs outside
                // this activity's task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                // Reloading the overlay WebView puts it back on its original page after the link
                // has been handed off.
                binding.appFinish.webView.reload()
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun onAppFinishRetry(v: View) {
        hideAppFinishAlert()
    }

    /**
     * Either fine or coarse location counts as granted.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Created lazily on first use and then reused for the activity's lifetime.
     */
    fun getLocationClient(): FusedLocationProviderClient {
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        return locationClient!!
    }

    fun refreshWebView() {
        // Shows the refresh spinner; MainWebViewClient.onPageFinished turns it off once the reload
        // completes.
        binding.swipeRefresh.isRefreshing = true
        webView2.reload()
    }

    private fun onErrorCloseClick(v: View) {
        finish()
    }

    /**
     * The popup is hidden and the failed URL reloaded as soon as the slide-down animation starts,
     * not after it ends.
     */
    private fun onErrorRetryClick(ll: ConstraintLayout, url: String, view: View) {
        // slide the error popup away
        val slideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_animation)
        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                binding.errorPopup.layout.visibility = View.GONE

                // reload the failed url
                webView2.loadUrl(url)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        ll.startAnimation(slideDown)
    }

    /**
     * Routes a command URL. A MapList URL opens OTJActivity when otjEnabled, any other non-empty
     * URL is loaded, and an empty string reloads the current page.
     */
    fun loadOrReloadUrl(url: String) {
        if (url.isNotEmpty() && url.contains("/OurTownJob/MapList") && otjEnabled) {
            startActivityForResult(Intent(this, OTJActivity::class.java), REQ_OTJ_COMPLETE)
            return
        }
        if (url.isNotEmpty()) {
            webView2.loadUrl(url)
        } else {
            webView2.reload()
        }
    }

    /**
     * Sends the coordinates to the page as string arguments, e.g. latitude 37.5 and longitude
     * 127.0 give "javascript:ConvertAreaDaumApi('37.5','127.0')". A null last location is dropped.
     */
    private fun onLocationReceived(location: Location?) {
        if (location == null) return
        webView2.loadUrl("javascript:ConvertAreaDaumApi('" + location.latitude + "','" + location.longitude + "')")
    }

    private fun onGpsSettingsClick(dialog: DialogInterface, id: Int) {
        val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(callGPSSettingIntent)
        dialog.dismiss()
    }

    private fun onGpsCancelClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    /**
     * Controls swipe-to-refresh per page, ends the refresh spinner, intercepts a few URLs, and
     * reports HTTP errors for the main page.
     */
    inner class MainWebViewClient : BaseWebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Refresh is re-enabled for every page and then switched off only for matching site
            // pages, so a setting never carries over from the previous page.
            binding.swipeRefresh.isEnabled = true
            if (!url.isNullOrEmpty() && url.contains("careers.example")) {
                // The three Fat list pages keep refresh on even though their paths contain
                // "AdRegist". For example, "…/AdRegistNew/FatReqList" stays enabled while
                // "…/AdRegistNew/Edit" is disabled by the "AdRegist" entry.
                if (!url.contains("AdRegistNew/FatUsedList") &&
                    !url.contains("AdRegistNew/FatReqList") &&
                    !url.contains("AdRegistNew/FatHaveList")) {
                    val disableSwipeRefreshUrls = arrayOf(
                        "AdModify",
                        "AdRegist",
                        "AdDetailNew",
                        "/Search",
                        "/Resume/ResumeArea",
                        "/Resume/ResumeCate",
                        "/Resume/ResumeForte",
                        "/Resume/Regist_Complete",
                        "Resume/Edit_Main",
                        "/Resume/Edit_Personal_Info",
                        "/Resume/Edit_WorkType",
                        "Resume/Edit_Career",
                        "/Resume/Edit_Education",
                        "/Resume/Edit_License",
                        "Resume/Edit_Introduction",
                        "/Resume/Edit_AddInformation"
                    )
                    // The first matching fragment disables refresh; e.g.
                    // "…/Resume/Edit_Career?x=1" matches "Resume/Edit_Career".
                    for (disableSwipeRefreshUrl in disableSwipeRefreshUrls) {
                        if (url.contains(disableSwipeRefreshUrl)) {
                            binding.swipeRefresh.isEnabled = false
                            break
                        }
                    }
                }
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            CookieManager.getInstance().getCookie(url)
            super.onPageFinished(view, url)
            // Stops the spinner started by refreshWebView, whatever the load outcome.
            binding.swipeRefresh.isRefreshing = false
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            if (url.isNotEmpty()) {
                if (url.contains("/OurTownJob/MapList") && otjEnabled) {
                    try {
                        startActivityForResult(
                            Intent(
                                this@HomeActivity,
                                OTJActivity::class.java
                            ), REQ_OTJ_COMPLETE
                        )
                    } catch (ignored: Exception) {
                    }
                    return true
                } else if (url.contains("https://ssl.pstatic.net/static/maps/mantle/notice/legal.html")) {
                    val intent = Intent(view.context, BrowserViewer::class.java)
                    intent.putExtra("url", url)
                    view.context.startActivity(intent)
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // Every HTTP error is logged with its host and URL. The status code is included only
            // when a response object exists.
            super.onReceivedHttpError(view, request, errorResponse)
            try {
                var bundle = Bundle()
                if (errorResponse != null) {
                    bundle.putInt("ERROR_CODE", errorResponse.statusCode)
                }
                bundle.putString("ERROR_URL_HOST", request?.url?.host!!.toString())
                bundle.putString("ERROR_URL", request.url.toString())
                EventLogger.sendEvent("HTTP_ERROR", bundle)
                // A popup is shown only when the ENABLE_ERROR_POPUP preference is true, the host
                // contains "careers" or "hiring", and the status is 400, 404, 500, 501, 502, 503,
                // 504 or 505. For example, 503 from "m.careers.example" shows the popup, while 403
                // is only logged.
                if (helper?.getAppPreferences(applicationContext, "ENABLE_ERROR_POPUP", false) == true) {
                    val host = request.url.host!!
                    if (host.contains("careers") || host.contains("hiring")) {
                        if (errorResponse != null && listOf<Int?>(
                                HttpURLConnection.HTTP_BAD_REQUEST,
                                HttpURLConnection.HTTP_NOT_FOUND,
                                HttpURLConnection.HTTP_INTERNAL_ERROR,
                                HttpURLConnection.HTTP_NOT_IMPLEMENTED,
                                HttpURLConnection.HTTP_BAD_GATEWAY,
                                HttpURLConnection.HTTP_UNAVAILABLE,
                                HttpURLConnection.HTTP_GATEWAY_TIMEOUT,
                                HttpURLConnection.HTTP_VERSION
                            ).contains(errorResponse.statusCode)
                        ) {
                            // The offline flag decides whether showErrorPopup keeps the layout's
                            // default texts or switches to the service-error texts.
                            val isOffline = !NetworkUtils.isConnected(applicationContext)
                            EventLogger.sendEvent("HTTP_ERROR_POPUP", bundle)
                            showErrorPopup(request.url.toString(), isOffline)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Slides the error popup up and binds its buttons. Close ends the activity; retry hides the
     * popup and reloads the given URL.
     */
    fun showErrorPopup(url: String, offline: Boolean) {
        // When offline, the layout's own image and texts are left as they are.
        if (!offline) {
            binding.errorPopup.image.setImageResource(R.drawable.ico_error2x)
            binding.errorPopup.title.setText(R.string.inconvenience_using_service)
            binding.errorPopup.message.setText(R.string.try_again_later)
        }
        val ll = binding.errorPopup.layout
        val slideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_animation)
        slideUp.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                binding.errorPopup.layout.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        ll.startAnimation(slideUp)
        // The listeners are rebound on every show so retry always targets the most recent failing
        // URL.
        binding.errorPopup.closeButton.setOnClickListener { v: View -> onErrorCloseClick(v) }
        binding.errorPopup.retryButton.setOnClickListener { v: View -> onErrorRetryClick(ll, url, v) }
    }

    /**
     * Handles page progress, location prompts, window.open requests and file choosers for the main
     * WebView.
     */
    inner class MainChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // The bar hides from 90% upward. For example, 45 shows the bar at 45 and 95 hides it,
            // while its value is still set.
            if (newProgress >= 90) {
                binding.progressBar.visibility = View.INVISIBLE
            } else {
                if (binding.progressBar.visibility != View.VISIBLE) {
                    binding.progressBar.visibility = View.VISIBLE
                }
            }
            binding.progressBar.progress = newProgress
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            // On Android M and later, without runtime permission, the page's request is parked and
            // answered in onRequestPermissionsResult under REQ_LOCATION_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasLocationPermission()) {
                    geolocationCallback = callback
                    geolocationOrigin = origin
                    requestPermissions(arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION),
                        REQ_LOCATION_PERMISSION
                    )
                    return
                }
            }
            if (!isGPSEnabled) showGpsEnableDialog()
            // Grants the origin without remembering it (retain = false), so the page is asked
            // again next time.
            callback?.invoke(origin, true, false)
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            try {
                // requestFocusNodeHref fills this message with the focused link's "url" in its
                // data bundle.
                val hrefMessage = view?.handler?.obtainMessage()
                view?.requestFocusNodeHref(hrefMessage)
                var url = hrefMessage?.data?.getString("url")
                val allowNewWindow: Boolean
                if (url != null && url.contains("http") && !url.contains("careers") && !url.contains("hiring")) {
                    allowNewWindow = false
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    this@HomeActivity.startActivity(intent)
                } else {
                    allowNewWindow = false
                    val intent = Intent(this@HomeActivity, BrowserViewer::class.java)
                    intent.putExtra("url", url)
                    this@HomeActivity.startActivity(intent)
                }
                // Returning false tells the WebView no window was created, so resultMsg is never
                // sent.
                return allowNewWindow
            } catch (ignored: Exception) {
            }
            return false
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            super.onPermissionRequest(request)
        }

        /**
         * Any callback still pending is answered with null first, because the WebView expects each
         * callback to get one answer before it will offer a new chooser.
         */
        override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = callback
            startActivityForResult(fileChooserParams!!.createIntent(), REQ_PICK)
            return true
        }

    }

    /**
     * True if either the GPS or the network provider is on, so network-only location also counts
     * as enabled.
     */
    val isGPSEnabled: Boolean
        get() {
            val locationManager: LocationManager =
                getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return isGPSEnabled || isNetworkEnabled
        }

    /**
     * Gets the last known location and sends it to the page. Without permission on M and later it
     * asks first with REQ_LOCATION_PERMISSION_WEB, and onRequestPermissionsResult calls back here
     * once permission is granted.
     */
    fun requestLocation() {
        if (!hasLocationPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // request with callback to get from webview
                requestPermissions(arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION),
                    REQ_LOCATION_PERMISSION_WEB
                )
                return
            }
        }
        val lastLocationTask = getLocationClient().lastLocation
        lastLocationTask.addOnSuccessListener { location: Location? ->  onLocationReceived(location) }
    }

    /**
     * Methods exposed to page script under BaseJsBridge.NAME. They run on the WebView's bridge
     * thread, not the UI thread, so the upload entry points hand their work to messageHandler.
     */
    inner class JsBridge(val context: Context) : BaseJsBridge() {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        override fun commendFromWeb(cmd: String?) {
            if (cmd != null) handleWebCommand(cmd)
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        override fun setSelvedexLog(params: String?) {
            // Params is parsed as a query string. Param1 and Param2 become the event name
            // "Param1_Param2", or just Param1 when Param2 is missing; nothing is sent without
            // Param1.
            if (params != null) {
                val queryString = UrlQueryParameters(params)
                val param1 = queryString.queryParameters("Param1")
                val param2 = queryString.queryParameters("Param2")
                val attrModel = AdBrixRm.AttrModel()
                attrModel.setAttrs("os", "android")
                attrModel.setAttrs("id", DeviceUtil.getSSID(context))
                if (!param1.isNullOrEmpty() && !param2.isNullOrEmpty()) {
                    AdBrixRm.event("${param1}_$param2", attrModel)
                } else if (!param1.isNullOrEmpty()) {
                    AdBrixRm.event(param1, attrModel)
                }
            }
        }

        @JavascriptInterface
        fun setMessage(docType: String?, cnt: String?) {
        if ((docType != null) && (cnt != null)) {
            messageHandler?.post { onFileUploadSelected(docType, cnt, this@HomeActivity) }
        }
    }

        @JavascriptInterface
        fun setMessageReg(docType: String?, cnt: String?) {
        if ((docType != null) && (cnt != null)) {
            messageHandler?.post { onImageUploadSelected(docType, cnt, this@HomeActivity) }
        }
    }

        @JavascriptInterface
        fun setResume(docType: String, cnt: String, width: String, height: String) {
        messageHandler?.post { onResumeUploadSelected(docType, cnt, this@HomeActivity, width, height) }
    }

        @JavascriptInterface
        fun FN_GET_GPS_FOR_RESUME(id: String) {
        (this@HomeActivity).requestLocation()
    }

        private fun onImageUploadSelected(
        docType: String?,
        cnt: String?,
        activity: HomeActivity
    ) {
        // FILE_UPLOAD_REG records the entry point: 0 for setMessage, 1 for setMessageReg, 2 for
        // setResume.
        AppConstants.FILE_UPLOAD_REG = 1
        if (!docType.isNullOrEmpty() && !cnt.isNullOrEmpty()) {
            activity.showPictureDialog(docType, cnt)
        }
    }

        private fun onResumeUploadSelected(
        docType: String,
        cnt: String,
        activity: HomeActivity,
        width: String,
        height: String
    ) {
        AppConstants.FILE_UPLOAD_REG = 2
        if (docType.isNotEmpty() && cnt.isNotEmpty()) {
            // Only this path sets the window size. showPictureDialog and the uploader read it
            // later, so earlier values remain for the other paths.
            activity.winWidth = width
            activity.winHeight = height
            activity.showPictureDialog(docType, cnt)
        }
    }

        private fun onFileUploadSelected(
        docType: String?,
        cnt: String?,
        activity: HomeActivity
    ) {
        AppConstants.FILE_UPLOAD_REG = 0
        if (!docType.isNullOrEmpty() && !cnt.isNullOrEmpty()) {
            activity.showPictureDialog(docType, cnt)
        }
    }
    }

    /**
     * Runs the upload in a coroutine. The progress UI is handled on the main thread, and the
     * network call in doingBackground runs on Dispatchers.IO.
     */
    fun startAsyncUploadImage(file: String?, flag: Int) {
        // 통신을 수행하기 위한 스레드 시작
        CoroutineScope(Dispatchers.Main).launch {
            // messageHandler is passed in so that the uploader can report back, and handleMessage
            // expects that report as MESSAGE_FILEUPLOAD_HANDLE.
            val uploader = FileUploadHttp(this@HomeActivity, file, flag, messageHandler)
            uploader.showProgress()
            uploader.setWinSize(winWidth, winHeight)
            withContext(Dispatchers.IO) {
                uploader.doingBackground()
            }
            uploader.hidProgress()
        }
    }

    /**
     * Handles an upload result. On success it shows the returned images in the page and deletes
     * the temporary camera file. For example, [{"IMAGES":"a.jpg"}] runs
     * fn_ViewImage_Android('<pictureType>','a.jpg').
     */
    fun handleUploadResult(arr: JSONArray?, resultCode: Int) {
        var images = ""
        // -1: the upload failed, offer a retry and keep the temp file
        if (resultCode == -1) {
            // The retry reuses the same temporary file, which is why it is not deleted on failure.
            if (!tempImagePath.isNullOrEmpty()) {
                helper?.alertDialog(
                    this,
                    "",
                    getString(R.string.picture_fail_file_upload),
                    R.string.confirm,
                    R.string.cancel
                )
                helper?.setOnPositiveClickListener(object :
                    AlertDialogHelper.OnPositiveClickListener {
                    override fun positiveClick() {
                        startAsyncUploadImage(tempImagePath!!, MESSAGE_FILEUPLOAD_HANDLE)
                    }
                })
            }
            return
        }
        try {
            // A missing array entry or missing "IMAGES" key leaves images empty, so nothing is
            // sent to the page.
            images = arr!!.getJSONObject(0).getString("IMAGES")
        } catch (e: JSONException) {
            images = ""
        }
        if (images.isNotEmpty()) {
            webView2.loadUrl("javascript:fn_ViewImage_Android('" + pictureType +  "','" + images + "')")
        }
        // temp file delete
        val removeFile = File(tempImagePath!!)
        if (removeFile.exists()) {
            removeFile.delete()
        }
    }

    /**
     * Builds the landing URL from push data; a null or unknown push type gives the home URL. For
     * example, push "event", seq "inneropen", mastSeq "7" gives
     * "…/Push/PushMove?push_id=7&mid=<mid>", followed by osversion and version.
     */
    fun buildPageUrl(push: String?, seq: String?, mastSeq: String?): String {
        var seq = seq
        var mastSeq = mastSeq
        var pathUrl: String? = null

        // Null seq and mastSeq are replaced by "" so the when branches can compare strings
        // directly.
        seq = seq?:""
        mastSeq = mastSeq?:""
        val mid = DeviceUtil.getSSID(this)
        when (push?.lowercase(Locale.ENGLISH) ?: "") {
            "match" -> {
                pathUrl = "http://m.careers.example/Service/MatchList?mid=$mid"
                pathUrl = appendCommonParams(pathUrl)
            }
            "event", "notice" -> {
                pathUrl = when (seq) {
                    "open" -> {
                        // For "open", the push page is opened in an external app and the main
                        // WebView goes to the home URL.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://m.careers.example/Push/PushMove?push_id=$mastSeq"))
                        startActivity(intent)
                        "http://m.careers.example?mid=$mid"
                    }
                    "inneropen", "self" -> "http://m.careers.example/Push/PushMove?push_id=$mastSeq&mid=$mid"
                    else -> "http://m.careers.example?mid=$mid"
                }
                pathUrl = appendCommonParams(pathUrl)
            }
            else -> {
                pathUrl = "http://m.careers.example?mid=$mid"
                pathUrl = appendCommonParams(pathUrl)
            }
        }
        return pathUrl
    }

    fun appendCommonParams(param:String): String {
        var fullUrl = param
        val mid = DeviceUtil.getSSID(this)
        // Adding mid first guarantees a "?" exists, so the later parameters can always start with
        // "&".
        if (!fullUrl.contains("?mid=") && !fullUrl.contains("&mid=")) {
            if (fullUrl.contains("?")) {
                fullUrl = "$fullUrl&mid=$mid"
            } else {
                fullUrl = "$fullUrl?mid=$mid"
            }
        }
        if (!fullUrl.contains("&osversion=")) {
            fullUrl = "${fullUrl}&osversion=${Build.VERSION.SDK_INT}"
        }
        if (!fullUrl.contains("&version=")) {
            fullUrl = "${fullUrl}&version=${AppUtils.versionName(applicationContext)}"
        }
        return fullUrl
    }

    fun showGpsEnableDialog() {
        val msg = R.string.msg_location_gps_enable
        val builder = AlertDialog.Builder(this, R.style.custom_alert)
        builder.setMessage(msg)
        builder.setPositiveButton(
            R.string.setting
        ) { dialog, id -> onGpsSettingsClick(dialog, id) }
        builder.setNegativeButton(
            R.string.cancel
        ) { dialog, id -> onGpsCancelClick(dialog, id) }

        builder.create()
        builder.show()
    }

    /**
     * The refresh layout gets the WebView so it can check the page's scroll position before
     * allowing a pull.
     */
    fun setupSwipeRefresh() {
        binding.swipeRefresh.webView = webView2
        binding.swipeRefresh.setOnRefreshListener { refreshWebView() }
    }

    /**
     * Wires webView2 and its clients and bridge, reads the push extras, and loads the home URL. It
     * then schedules at most one follow-up message 500 ms later, checking deeplink first, then
     * coach_mark, then push.
     */
    fun setupWebView() {
        webView2 = binding.webView
        push = intent.getStringExtra("pushType")
        seq = intent.getStringExtra("seq")
        mastSeq = intent.getStringExtra("mastSeq")
        WebViewHelper.setWebViewSetting(webView2)
        webView2.webViewClient = MainWebViewClient()
        webView2.webChromeClient = MainChromeClient()
        webView2.addJavascriptInterface(
            JsBridge(this), BaseJsBridge.NAME
        )
        CookieHelper.startSyncCookie()
        // Empty arguments select the default branch of buildPageUrl, which is the home URL.
        var url = buildPageUrl("", "", "")
        if (!url.contains("&version")) {
            url = "$url&version=${AppUtils.versionName(applicationContext)}"
        }
        onMainCommand(url)
        if (deeplink != null) {
            // The delayed handlers read the deeplink and push values from fields; only coach mark
            // carries its URL in msg.obj.
            val msg = Message()
            msg.arg1 = MESSAGE_HOME_DELAYED_HANDLE_DEEPLINK
            messageHandler?.sendMessageDelayed(msg, 500)
        } else if (!intent.getStringExtra("coach_mark").isNullOrEmpty()) {
            val msg = Message()
            msg.arg1 = MESSAGE_HOME_DELAYED_HANDLE_COACH_MARK
            msg.obj = intent.getStringExtra("coach_mark")
            messageHandler?.sendMessageDelayed(msg, 500)
        } else if (!push.isNullOrEmpty()) {
            val msg = Message()
            msg.arg1 = MESSAGE_HOME_DELAYED_HANDLE_PUSH
            msg.obj = intent.getStringExtra("push")
            messageHandler?.sendMessageDelayed(msg, 500)
        }
        // Writes the coach_mark preference on every setup, whether or not a coach mark was shown.
        AlertDialogHelper.getInstance()?.setAppPreferences(this, "coach_mark", "ok")
    }

    override fun onPause() {
        super.onPause()
        // Cookies are flushed so they persist while the app is in the background. Unregistering
        // throws if the receiver was never registered, which the catch absorbs.
        try {
            CookieHelper.flushCookies()
            unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            registerReceiver(
                networkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        } catch (e: Exception) {
        }
    }

    /**
     * A finishing activity ignores every message. Upload results are identified by what; delayed
     * home messages leave what at 0 and are told apart by arg1.
     */
    fun handleMessage(msg: Message) {
        if (isFinishing) return
        when (msg.what) {
            MESSAGE_FILEUPLOAD_HANDLE -> {
                val jsonArray = msg.obj as JSONArray?
                handleUploadResult(jsonArray, msg.arg1)
            }
            else -> {
                handleDelayedMessage(msg)
            }
        }
    }

    /**
     * Deeplink and coach mark wait until webView2 has at least one history entry, re-posting
     * themselves every 500 ms until then. Only URLs passing isAppPageUrl are loaded.
     */
    private fun handleDelayedMessage(msg: Message) {
    // delayed messages
    when (msg.arg1) {
        MESSAGE_HOME_DELAYED_HANDLE_DEEPLINK -> {
            if (webView2.copyBackForwardList().size > 0) {
                if (!deeplink.isNullOrEmpty() && isAppPageUrl(deeplink!!)) {
                    // The field is overwritten with the parameterised URL before loading.
                    deeplink = appendCommonParams(deeplink!!)
                    onMainCommand(deeplink!!)
                }
            } else {
                val m = Message()
                m.arg1 = MESSAGE_HOME_DELAYED_HANDLE_DEEPLINK
                messageHandler?.sendMessageDelayed(m, 500)
            }
        }
        MESSAGE_HOME_DELAYED_HANDLE_COACH_MARK -> {
            if (webView2.copyBackForwardList().size > 0) {
                val url = msg.obj as String
                if (url.isNotEmpty() && isAppPageUrl(url)) {
                    onMainCommand(appendCommonParams(url))
                }
            } else {
                val m = Message()
                m.arg1 = MESSAGE_HOME_DELAYED_HANDLE_COACH_MARK
                m.obj = msg.obj
                messageHandler?.sendMessageDelayed(m, 500)
            }
        }
        MESSAGE_HOME_DELAYED_HANDLE_PUSH -> {
            // Push routing runs once without waiting for history. The notice or event with seq
            // "inneropen" opens in BrowserViewer; everything else loads in the main WebView.
            var pageUrl = buildPageUrl(push, seq, mastSeq)
            if (!pageUrl.contains("&version")) {
                pageUrl = "$pageUrl&version=${AppUtils.versionName(applicationContext)}"
            }
            if (!push.isNullOrEmpty()) {
                when (push!!.lowercase(Locale.ENGLISH)) {
                    "notice", "event" -> {
                        if ("inneropen" == seq) {
                            val intent = Intent(this, BrowserViewer::class.java)
                            intent.putExtra("url", pageUrl)
                            startActivity(intent)
                            return
                        }
                    }
                }
                onMainCommand(pageUrl)
            }
        }
    }
}

    private fun isAppPageUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase(Locale.ENGLISH)
        // A URL with no host returns false before the scheme is checked.
        val host = uri.host?.lowercase(Locale.ENGLISH) ?: return false
        if (scheme != "http" && scheme != "https") return false
        return host == "careers.example" || host.endsWith(".careers.example")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        // The handler is created before setupWebView, which posts delayed messages through it.
        messageHandler = WeakHandler(this)
        deeplink = intent.getStringExtra("deeplink")
        // Read before setupWebView because the first page load already routes MapList URLs by this
        // flag.
        otjEnabled = AlertDialogHelper.getInstance()!!.isOTJFlag(this)
        // initialize webview settngs
        setupWebView()

        // swipe refresh component
        setupSwipeRefresh()

        // webview version check
        val browserVersionChecker = BrowserVersionChecker(this)
        browserVersionChecker.checkWebViewVersion()

        // setup app exit alert dialog
        setupAppFinishAlert()

        // setup navigation drawer
        setupNavDrawer(binding)
    }

    /**
     * Wrapped in runOnUiThread because WebView calls must run on the UI thread and callers may be
     * on other threads.
     */
    override fun onMainCommand(url: String) {
        runOnUiThread { loadOrReloadUrl(url) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers the parked geolocation request. Permission counts as granted only when both
        // results came back and at least one was granted; an interrupted dialog returns an empty
        // array, which denies.
        if (requestCode == REQ_LOCATION_PERMISSION) {
            if (geolocationCallback != null && !geolocationOrigin.isNullOrEmpty()) {
                val hasPermission = grantResults.size == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)
                geolocationCallback!!.invoke(geolocationOrigin, hasPermission, false)
            }
            geolocationCallback = null
            geolocationOrigin = null
            if (!isGPSEnabled) showGpsEnableDialog()
        } else if (requestCode == REQ_LOCATION_PERMISSION_WEB && hasLocationPermission()) {
            requestLocation()
        }
    }

    /**
     * Dispatches each native result by request code. A result other than RESULT_OK only answers
     * any pending file-chooser callbacks with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PICK) {
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(
                            resultCode,
                            data
                        )
                    )
                    filePathCallback = null
                }
            } else if (requestCode == REQ_SINGLE) {
                if (singleFileCallback == null) return
                var result = data?.data
                if (data != null && data.data != null) {
                    val resolver = contentResolver
                    val c = resolver.query(result!!, null, null, null, null)
                    if (c != null) {
                        c.moveToNext()
                        val path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA))
                        result = Uri.parse("file://$path")
                        c.close()
                    }
                }
                singleFileCallback!!.onReceiveValue(result)
                singleFileCallback = null
            } else if (requestCode == REQ_CAM) {
                // The path set by the camera branch of showPictureDialog is copied so uploads and
                // retries use tempImagePath.
                tempImagePath = cameraImagePath
                if (tempImagePath.isNullOrEmpty()) return
                val orientation: Int? = helper?.exifOrientationToDegrees(tempImagePath)
                // An orientation that is non-zero or unknown triggers a rewrite. With inSampleSize
                // 4 each side is quartered, so a 4000×3000 photo becomes 1000×750 before rotation
                // and saving. Any error leaves the file unchanged, and the upload still runs.
                if (orientation == null || orientation != 0) {
                    try {
                        val opt = BitmapFactory.Options()
                        opt.inJustDecodeBounds = true
                        val opt2 = BitmapFactory.Options()
                        opt2.inSampleSize = 4
                        var bitmap = BitmapFactory.decodeFile(tempImagePath, opt2)
                        bitmap = BitmapUtils.rotate(bitmap, orientation!!)
                        BitmapUtils.save(bitmap, tempImagePath)
                    } catch (e: Exception) {
                    }
                }
                startAsyncUploadImage(tempImagePath!!, MESSAGE_FILEUPLOAD_HANDLE)
            } else if (requestCode == REQ_GALLERY_UPLOAD) {
                val list = data!!.getParcelableArrayListExtra<GalleryItem>("list")
                val type = data.getStringExtra("type")
                var files = ""
                // Names are joined with "|", e.g. items a, b, c give "a|b|c", and passed to the
                // page with the returned type.
                list?.forEachIndexed { index, item ->
                    files += if (index == 0) item.name else "|${item.name!!}"
                }
                webView2.loadUrl(
                    "javascript:fn_ViewImage_Android('" + type + "','" + files + "')"
                )
            } else if (requestCode == REQ_OTJ_COMPLETE) {
                // The returned menu URL loads only while the network is up, with common parameters
                // added.
                if (checkNetworkConnection()) {
                    val menuURL = data!!.getStringExtra("MenuURL")
                    webView2.loadUrl(appendCommonParams(menuURL!!))
                }
            } else if (requestCode == REQ_RESUME_UPLOAD) {
                webView2.reload()
            } else if (requestCode == REQ_VIDEO_UPLOAD) {
                // goMap opens OTJActivity or the returned URL; a returned URL alone loads in the
                // page; with neither, the activity finishes.
                if (!data!!.getStringExtra("goMap")
                        .isNullOrEmpty()
                ) {
                    if (otjEnabled) {
                        try {
                            startActivityForResult(
                                Intent(
                                    this@HomeActivity,
                                    OTJActivity::class.java
                                ), REQ_OTJ_COMPLETE
                            )
                        } catch (ignored: Exception) {
                        }
                    } else {
                        webView2.loadUrl(data.getStringExtra("url")!!)
                    }
                } else if (!data.getStringExtra("url")
                        .isNullOrEmpty()
                ) {
                    webView2.loadUrl(data.getStringExtra("url")!!)
                } else {
                    finish()
                }
            } else if (requestCode == REQ_FINISH) {
                finish()
            }
        } else {
            // not OK: hand empty results to any pending file callbacks
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
            if (singleFileCallback != null) {
                singleFileCallback!!.onReceiveValue(null)
                singleFileCallback = null
            }
        }
    }

    /**
     * Back closes an open drawer first, then walks WebView history. At the root it toggles the
     * exit overlay, so a second back press hides it instead of leaving.
     */
    override fun onBackPressed() {
        // close navigation drawer if open
        if (isNavDrawerOpen()) {
            closeDrawerOnUiThread()
            return
        }
        if (!webView2.canGoBack()) {
            if (binding.appFinish.layout.visibility == View.VISIBLE) {
                hideAppFinishAlert()
            } else {
                EventLogger.sendEvent("APP_FINISH_CLICK", Bundle())
                showAppFinishAlert()
            }
        } else {
            webView2.goBack()
        }
    }

    /**
     * Dialog creation is delegated to DialogHelper, which receives the main WebView.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        return DialogHelper.onCreateDialog(this, webView2, id)
    }

    fun onNavItemClick(v: View) {
        when (v.id) {
            R.id.navigation_back -> {
                webView2.goBack()
            }
            R.id.navigation_foward -> {
                webView2.goForward()
            }
            R.id.navigation_home -> {
                // History is cleared before the home page loads, so back does not return to
                // earlier pages.
                webView2.clearHistory()
                webView2.loadUrl(appendCommonParams("http://m.careers.example"))
            }
            R.id.navigation_top -> {
                webView2.scrollTo(0,0)
            }
            R.id.navigation_refresh -> {
                // An empty command makes loadOrReloadUrl reload the current page.
                onMainCommand("")
            }
        }
        // Every tap is reported with its view id, including ids not handled above.
        sendEventCode(v.id)
    }
}

/**
 * Request codes for activities started for a result; onActivityResult tells the flows apart by
 * these values, so they must stay distinct.
 */
const val REQ_PICK = 3842
const val REQ_SINGLE = 3843
const val REQ_CAM = 3844 + 0

/**
 * Used for the WebView geolocation prompt, while REQ_LOCATION_PERMISSION_WEB is used for requests
 * from the page bridge; onRequestPermissionsResult handles the two differently.
 */
private const val REQ_LOCATION_PERMISSION = 1;
const val REQ_GALLERY_UPLOAD = 3844 + 2
const val REQ_RESUME_UPLOAD = 3844 + 3
const val REQ_OTJ_COMPLETE = 3844 + 4
const val REQ_VIDEO_UPLOAD = 3844 + 5
const val REQ_FINISH = 3841

/**
 * Compared against Message.arg1 in handleDelayedMessage.
 */
private const val MESSAGE_HOME_DELAYED_HANDLE_DEEPLINK = 100 + 144
private const val MESSAGE_HOME_DELAYED_HANDLE_COACH_MARK = 100 + 145
private const val MESSAGE_HOME_DELAYED_HANDLE_PUSH = 100 + 146

const val REQ_LOCATION_PERMISSION_WEB = 2
/**
 * Compared against Message.what in handleMessage, unlike the delayed-message codes above.
 */
private const val MESSAGE_FILEUPLOAD_HANDLE = 61441
