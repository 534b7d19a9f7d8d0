/*
 * Runs the app's main screen as a full-screen WebView and connects the page to native features
 * through a JavaScript bridge, a chrome client and two web view clients. Page calls set shared
 * fields (picker type, window size, pending WebView callbacks), then launch camera, gallery,
 * chooser or location flows. The results come back through onActivityResult or
 * onRequestPermissionsResult and are handed to the page by invoking the stored callbacks or by
 * loading javascript: URLs. Each stored callback is cleared once it has been answered. A
 * WeakHandler re-posts start-up navigation messages until the WebView has history, and it also
 * receives image upload results.
 */
package com.beltabex.findalljob.views.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.beltabex.findalljob.R
import com.beltabex.findalljob.data.remote.FileUploadHttp
import com.beltabex.findalljob.data.remote.NetworkStatusReceiver
import com.beltabex.findalljob.dto.MediaData
import com.beltabex.findalljob.log.LogManager
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.views.GalleryFolderListActivity
import com.beltabex.findalljob.views.WebViewTitleActivity
import com.beltabex.findalljob.OTJActivity

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.net.HttpURLConnection
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

import unnamed.ActivityHomeBinding
import unnamed.AppConstants
import unnamed.AlertDialogHelper
import unnamed.BaseJsBridge
import unnamed.BaseWebViewClient
import unnamed.BitmapUtils
import unnamed.CookieHelper
import unnamed.DateUtils
import unnamed.DialogHelper
import unnamed.EventLogger
import unnamed.LayoutLocServiceAgreementBinding
import unnamed.NetworkUtils
import unnamed.SelectListAdapter
import unnamed.WeakHandler
import unnamed.WebBridgeCallback
import unnamed.WebViewHelper
import unnamed.BrowserVersionChecker
import unnamed.DeviceUtil

/**
 * Hilt entry point; the generated Hilt_HomeActivity base supplies injection, and it or a class
 * above it also declares navigateTo and handleWebCommand, which are overridden here.
 */
@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity() {
    /**
     * Created lazily on first use, which happens inside setupWebView through getUrl, and scoped to
     * this activity through ViewModelProvider.
     */
    private val viewModel: HomeViewModel by lazy { ViewModelProvider(this).get(HomeViewModel::class.java) }
    /**
     * May be null, and each use of this field goes through a ?. call, so the dialogs, toasts and
     * preference reads it backs are skipped when no instance exists.
     */
    private val appHelper: AlertDialogHelper? = AlertDialogHelper.getInstance()

    /**
     * Assigned in onCreate before any other setup, because every setup method reads views through
     * it.
     */
    private lateinit var binding: ActivityHomeBinding
    /**
     * Assigned in setupWebView; setupRefreshLayout and the finish-alert helpers read it, so they
     * must run after setupWebView.
     */
    private lateinit var webView: WebView
    /**
     * Built in onCreate before setupWebView so the delayed start-up messages posted there have a
     * handler; bridge methods also post to it to get off the bridge thread.
     */
    private var messageHandler: WeakHandler<HomeActivity>? = null

    /**
     * Starts as the raw "deeplink" extra and is overwritten with the resolved URL when
     * DEEP_LINK_REPEAT_MSG finally navigates.
     */
    private var deeplink: String? = null
    /**
     * Pending WebView callbacks, one per chooser style; each is answered once and then set to
     * null, and a non-OK activity result answers all of them with null.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private var singleFileCallback: ValueCallback<Uri>? = null
    /**
     * Parked while the system location dialog is up for a page geolocation prompt; both fields are
     * cleared in onRequestPermissionsResult whether or not permission was granted.
     */
    private var geoPermissionCallback: GeolocationPermissions.Callback? = null
    private var geoOrigin: String? = null
    /**
     * Created on demand by getLocationClient and then reused.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Filled by selectImage from onShowFileChooser and answered under request code 1 in
     * onActivityResult.
     */
    private var selectImageCallback: ValueCallback<Array<Uri>>? = null
    /**
     * pendingCapturePath is set when the camera intent starts; it is copied to capturedImagePath
     * only on a successful CAMERA_REQ result, so a cancelled capture leaves the previous path in
     * place for retry and deletion.
     */
    private var capturedImagePath: String? = null
    private var pendingCapturePath: String? = null
    /**
     * Type string from the page, passed to the gallery activity and echoed back to the page in
     * fn_ViewImage_Android after an upload.
     */
    private var pickerType: String? = null

    /**
     * Window size strings from setResume, forwarded to the gallery intent and to FileUploadHttp;
     * they stay null when only setMessage or setMessageReg started the picker.
     */
    private var windowWidth: String? = null
    private var windowHeight: String? = null
    private var pushTarget: String? = null
    /**
     * Read once in onCreate; when true, map-list URLs open OTJActivity instead of loading in the
     * WebView.
     */
    private var otjEnabled: Boolean = false
    /**
     * Registered in onResume and unregistered in onPause so it only listens while the screen is in
     * front.
     */
    private val networkReceiver = NetworkStatusReceiver()

    private inner class JavaScriptBridge : BaseJsBridge(), WebBridgeCallback {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        override fun commendFromWeb(cmd: String?) {
            // A null command is dropped; anything else goes straight to handleParameter on the
            // bridge thread.
            if (cmd != null) handleParameter(cmd)
        }

        @JavascriptInterface
        fun FN_GET_GPS_FOR_RESUME(param: String) = runOnUiThread {
            if (showLocationAgreementIfNeeded(false)) return@runOnUiThread
            getViewModel().isCheckGPSLog = true
            requestLocationAccess(true)
        }

        @JavascriptInterface
        fun FN_GET_LOCALAGREE_FOR_RECOMMEND(param: String) {
            // Passing true makes the helper answer the page with AppLocalAgree: "Y" at once when
            // agreement is stored, otherwise Y or N from the dialog buttons.
            runOnUiThread { showLocationAgreementIfNeeded(true) }
        }

        @JavascriptInterface
        fun FN_SHOW_APP_SETTING(param: String) {
            // Opens this app's details page in system settings; the "package:" scheme selects the
            // app by package name.
            val packageUri = "package:$packageName"
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageUri)).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }

        @JavascriptInterface
        fun setResume(type: String, count: String, winWidth: String, winHeight: String) {
            messageHandler?.post {
                AppConstants.FILE_UPLOAD_REG = 2
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(count)) {
                    windowWidth = winWidth
                    windowHeight = winHeight
                    showPictureSourceDialog(type)
                }
            }
        }

        @JavascriptInterface
        override fun setMessage(fn: String?, tr: String?) {
            // Nulls are filtered before posting and empty strings inside the posted block; only fn
            // matters after that, as the picker type.
            if (fn != null && tr != null) messageHandler?.post {
                AppConstants.FILE_UPLOAD_REG = 0
                if (!TextUtils.isEmpty(fn) && !TextUtils.isEmpty(tr)) {
                    showPictureSourceDialog(fn)
                }
            }
        }

        @JavascriptInterface
        override fun setMessageReg(fn: String?, tr: String?) {
            if (fn != null && tr != null) messageHandler?.post {
                // Same flow as setMessage except that the upload mode is set to 1.
                AppConstants.FILE_UPLOAD_REG = 1
                if (!TextUtils.isEmpty(fn) && !TextUtils.isEmpty(tr)) {
                    showPictureSourceDialog(fn)
                }
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        override fun setSelvedexLog(jsonStr: String?) {
            // Forwarded on the bridge thread without hopping to the UI thread.
            getViewModel().setSelvedexLog(jsonStr)
        }

        @JavascriptInterface
        fun sendLog(jsonStr: String) {
            LogManager.sendLog(jsonStr)
        }
    }

    /**
     * Drives the progress bar and routes new-window, geolocation and file-chooser requests from
     * the main WebView into this activity.
     */
    private inner class MainWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 90 or above the bar is hidden; below it the bar is shown. For example 45 leaves
            // it visible at 45, while 95 hides it although its progress is still set to 95.
            if (newProgress >= 90) {
                binding.progressBar.visibility = View.INVISIBLE
            } else if (binding.progressBar.visibility != View.VISIBLE) {
                binding.progressBar.visibility = View.VISIBLE
            }
            binding.progressBar.progress = newProgress
        }

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            try {
                var allowWindow = false
                // requestFocusNodeHref fills the message's data bundle with the focused link under
                // "url"; with no handler or no link the URL stays null.
                val message = view?.handler?.obtainMessage()
                view?.requestFocusNodeHref(message)
                val url = if (message != null) {
                    message.data?.getString("url")
                } else {
                    null
                }

                // A URL containing "http" but neither site marker opens in an external app;
                // everything else, a null URL included, opens in WebViewTitleActivity. Every path
                // returns false, so no child WebView is created and the link is shown by one of
                // these activities instead.
                if (url?.contains("http") == true && !url.contains("careerhub") && !url.contains("worklink")) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(url)
                    }
                    startActivity(intent)
                } else {
                    val intent = Intent(this@HomeActivity, WebViewTitleActivity::class.java).apply {
                        putExtra(EXTRA_URL, url)
                    }
                    startActivity(intent)
                    allowWindow = false
                }
                return allowWindow
            } catch (e: Throwable) {
                return false
            }
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            super.onPermissionRequest(request)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // On M and above with neither location permission granted, the callback and origin are
            // parked and the system dialog is requested; the answer arrives under
            // PERMISSIONS_GEOLOCATION. Otherwise the origin is granted immediately without being
            // retained, after offering to enable location providers if both are off.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                 checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                geoPermissionCallback = callback
                geoOrigin = origin
                requestPermissions(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION), PERMISSIONS_GEOLOCATION)
            } else {
                if (!isGPSEnabled()) showGpsEnableDialog()
                callback?.invoke(origin, true, false)
            }
        }

        /**
         * Returning true tells the WebView this activity owns filePathCallback and will answer it;
         * selectImage stores it and onActivityResult answers it.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            selectImage(filePathCallback)
            return true
        }
    }

    /**
     * Controls pull-to-refresh per page and takes over map-list and one fixed notice-page URL in
     * the main WebView.
     */
    private inner class MainWebViewClient : BaseWebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Pull-to-refresh is re-enabled on every page start and then turned off only for site
            // pages the view model marks; without the reset, a disabled state would carry over to
            // later pages.
            binding.swipeRefreshLayout.isEnabled = true
            if (!url.isNullOrEmpty() && url.contains("careerhub.example") && getViewModel().isPreventPullToRefresh(url)) {
                binding.swipeRefreshLayout.isEnabled = false
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            CookieManager.getInstance().getCookie(url)
            super.onPageFinished(view, url)
            // Ends the spinner that the refresh listener turned on.
            binding.swipeRefreshLayout.isRefreshing = false
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            try {
                // Every HTTP error is logged with status, host and URL before any popup check. A
                // request URL with no host throws at the !! below and the catch at the end of the
                // method ends it without sending anything.
                val bundle = Bundle()
                errorResponse?.let { bundle.putInt("ERROR_CODE", it.statusCode) }
                bundle.putString("ERROR_URL_HOST", request?.url?.host!!.toString())
                bundle.putString("ERROR_URL", request!!.url.toString())
                EventLogger.sendEvent("HTTP_ERROR", bundle)

                // The popup event is only considered when the ENABLE_ERROR_POPUP preference is
                // true, the resource is not a .png or .jpg, and the host contains one of the two
                // site markers. Of those, only the listed statuses send HTTP_ERROR_POPUP, so a 403
                // is logged as HTTP_ERROR but produces no popup event.
                if (appHelper?.getAppPreferences(applicationContext, "ENABLE_ERROR_POPUP", false) == true) {
                    if (request.url.toString().endsWith(".png")) return
                    if (request.url.toString().endsWith(".jpg")) return
                    if (!(request.url?.host!!.contains("careerhub") || request.url?.host!!.contains("worklink"))) return

                    val statusCode = errorResponse?.statusCode
                    if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST //400
                        || statusCode == HttpURLConnection.HTTP_NOT_FOUND //404
                        || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR //500
                        || statusCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED //501
                        || statusCode == HttpURLConnection.HTTP_BAD_GATEWAY //502
                        || statusCode == HttpURLConnection.HTTP_UNAVAILABLE //503
                        || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT //504
                        || statusCode == HttpURLConnection.HTTP_VERSION    //505

                    ) {
                        NetworkUtils.isConnected(applicationContext)
                        EventLogger.sendEvent("HTTP_ERROR_POPUP", bundle)
                    }
                }
            }catch (e:Throwable) {
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!TextUtils.isEmpty(url)) {
                // A map-list URL opens OTJActivity when enabled, and its result returns under
                // OTJ_REQ; the fixed notice page opens in WebViewTitleActivity; all other URLs
                // fall through to the base client.
                if (url.contains("/OurTownJob/MapList") && otjEnabled) {
                    startActivityForResult(Intent(this@HomeActivity, OTJActivity::class.java), OTJ_REQ)
                    return true
                }
                if(url.contains("https://ssl.pstatic.net/static/maps/mantle/notice/legal.html")){
                    val intent = Intent(view.context, WebViewTitleActivity::class.java).apply {
                        putExtra(EXTRA_URL, url)
                    }
                    view.context?.startActivity(intent)
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Serves the advertisement WebView inside the finish alert: its progress bar follows page
     * loads, and any navigation from the ad is redirected out of that small view.
     */
    private inner class FinishWebViewClient : BaseWebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.layoutAppFinishAlert.progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding.layoutAppFinishAlert.progressBar.visibility = View.INVISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Any link tap in the ad closes the alert first, which also reloads the ad view.
            hideFinishAlert()
            if (url.contains("/OurTownJob/MapList")) {
                if (otjEnabled) {
                    startActivityForResult(Intent(this@HomeActivity, OTJActivity::class.java), OTJ_REQ)
                }
                else {
                    webView.loadUrl(url)
                }
                return true
            }

            // A host matches only if it equals the site domain or ends with a dot plus that
            // domain, so a subdomain matches while a host that merely ends in the same letters
            // without the dot does not. Matching pages load in the main WebView, not in the ad
            // view.
            val ownHost = Uri.parse(url).host?.let { it == "careerhub.example" || it.endsWith(".careerhub.example") } == true
            if (ownHost) {
                webView.loadUrl(url)
                return true
            }

            if (!ownHost) {
                // Non-site links open in an external app in a new task, and the ad view is
                // reloaded so it shows its start page again.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                binding.layoutAppFinishAlert.wvAppFinishWebview.reload()
                return true
            }

            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        // Must exist before setupWebView, which may post delayed start-up messages to it.
        messageHandler = WeakHandler(this)
        // Read before setupWebView because that method chooses which delayed start-up message to
        // post from this value.
        deeplink = intent.getStringExtra("deeplink")
        // Uses !!, so a missing AlertDialogHelper instance stops onCreate with an exception.
        otjEnabled = AlertDialogHelper.getInstance()!!.isOTJFlag(this)

        // setupWebView assigns webView, so it has to come before setupRefreshLayout and
        // setupFinishAlert, which read it.
        setupWebView()
        setupRefreshLayout()
        setupFinishAlert()
        setupNavDrawer(binding)
        getViewModel().checkPushRegistration()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Paired with the unregister in onPause; exceptions are swallowed, for example
            // unregistering a receiver that was never registered throws IllegalArgumentException
            // and is ignored.
            registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (e: Throwable) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Cookies are flushed before the receiver is unregistered; both steps share one try
            // block.
            CookieHelper.flushCookies()
            unregisterReceiver(networkReceiver)
        } catch (e: Throwable) {
        }
    }

    override fun onCreateDialog(id: Int): Dialog? = DialogHelper.onCreateDialog(this, webView, id)

    /**
     * Always runs on the UI thread; an empty URL reloads the current page, which is how the
     * refresh button works, and map-list URLs may open OTJActivity instead (see loadOrReloadUrl).
     */
    override fun navigateTo(url: String) {
        runOnUiThread { loadOrReloadUrl(url, this) }
    }

    /**
     * Only "CAPTURE" is handled: below Android Q it goes through the storage permission check,
     * from Q on the capture screen starts directly. Other commands do nothing.
     */
    override fun handleWebCommand(cmd: String) {
        when (cmd) {
            "CAPTURE" -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startCapturePermissionCheck()
            } else {
                startCaptureActivity()
            }
        }
    }

    /**
     * Ignored while the activity is finishing. Upload results are keyed on msg.what ==
     * IMAGE_UPLOAD, with arg1 as the result code and obj as a JSONArray, or an empty array
     * otherwise. The start-up messages are built with what left at 0, so they fall into
     * handleDelayedMessage, which switches on arg1.
     */
    fun handleMessage(msg: Message) {
        if (isFinishing) return
        if (msg.what == IMAGE_UPLOAD) {
            onImageUploaded(msg.obj as? JSONArray ?: JSONArray(), msg.arg1)
        } else {
            handleDelayedMessage(msg)
        }
    }

    /**
     * Home clears history before loading the home URL, so back navigation does not lead to the
     * pages visited before. Refresh passes "" to navigateTo to reload. Every click, matched or
     * not, is reported through sendEventCode.
     */
    fun onNavItemClick(view: View) {
        when (view.id) {
            R.id.navigation_back -> webView.goBack()
            R.id.navigation_foward -> webView.goForward()
            R.id.navigation_home -> {
                webView.clearHistory()
                webView.loadUrl(getViewModel().getUrl("https://m.careerhub.example"))
            }
            R.id.navigation_refresh -> navigateTo("")
            R.id.navigation_top -> webView.scrollTo(0, 0)
        }
        sendEventCode(view.id)
    }

    /**
     * Checks in this order: drawer, web history, visible finish alert, then showing the alert. At
     * the root page a first back press shows the alert and a second hides it; the app only closes
     * through the alert's finish button.
     */
    override fun onBackPressed() {
        if (isDrawerOpen) {
            closeDrawerOnUiThread()
        } else if (webView.canGoBack()) {
            webView.goBack()
        } else if (binding.layoutAppFinishAlert.alertLayout.visibility == View.VISIBLE) {
            hideFinishAlert()
        } else {
            EventLogger.sendEvent("APP_FINISH_CLICK", Bundle())
            showFinishAlert()
        }
    }

    /**
     * Non-OK results for any request code answer all pending WebView callbacks with null so the
     * page can open a chooser again. OK results are dispatched by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // result of the chooser opened by selectImage
                1 -> {
                    if (resultCode == RESULT_OK) {
                        if (selectImageCallback != null) {
                            val results: Array<Uri>?
                            if (data == null) {
                                Toast.makeText(this, "파일을 불러올 수 없습니다", Toast.LENGTH_SHORT).show()
                                return
                            } else {
                                if (data.clipData != null) {
                                    val clipData: MutableList<Uri> = mutableListOf()
                                    for (i in 0 until data.clipData!!.itemCount) {
                                        val clipUri: Uri = data.clipData!!.getItemAt(i).uri
                                        clipData.add(clipUri)
                                    }
                                    results = clipData.toTypedArray()
                                } else if (data.data != null) {
                                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                                } else {
                                    return
                                }
                                selectImageCallback?.onReceiveValue(results)
                                selectImageCallback = null
                            }
                        }
                    } else {
                        selectImageCallback?.onReceiveValue(null)
                        selectImageCallback = null
                    }
                }
                FILE_CHOOSER_REQ -> {
                    // parseResult turns the returned intent into a URI array, or null when it has
                    // no data.
                    fileChooserCallback?.let {
                        it.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                        fileChooserCallback = null
                    }
                }
                SINGLE_FILE_REQ -> {
                    if (singleFileCallback == null) return
                    var result: Uri? = data?.data
                    if (data != null && data.data != null) {
                        val contentResolver: ContentResolver = getContentResolver()
                        val cursor: Cursor? = contentResolver.query(result!!, null, null, null, null)
                        if (cursor != null) {
                            cursor.moveToNext()
                            val path: String? = cursor.getString(cursor.getColumnIndex("_data"))
                            result = Uri.parse("file://$path")
                            cursor.close()
                        }
                    }
                    singleFileCallback?.onReceiveValue(result)
                    singleFileCallback = null
                }
                OTJ_REQ -> {
                    // The page URL comes from the "MenuURL" extra, resolved through getUrl, and is
                    // loaded only when the network check passes.
                    if (checkNetworkConnection()) {
                        val menuUrl = data!!.getStringExtra("MenuURL")
                        val url = getViewModel().getUrl(menuUrl!!)
                        webView.loadUrl(url)
                    }
                }
                CAMERA_REQ -> {
                    // The path comes from pendingCapturePath, set when the camera intent was
                    // started. When the EXIF rotation is not 0 degrees, the photo is decoded at
                    // inSampleSize 4 (a 4000×3000 image becomes 1000×750), rotated and saved over
                    // the same file. Decode, rotate and save failures are swallowed, and the
                    // upload goes ahead with the file as it stands.
                    capturedImagePath = pendingCapturePath
                    if (!TextUtils.isEmpty(capturedImagePath)) {
                        val orientation = appHelper?.exifOrientationToDegrees(capturedImagePath)
                        if (orientation == null || orientation != 0) {
                            try {
                                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                                val sampleOptions = BitmapFactory.Options().apply { inSampleSize = 4 }
                                val bitmap = BitmapFactory.decodeFile(capturedImagePath, sampleOptions)
                                BitmapUtils.save(BitmapUtils.rotate(bitmap, orientation!!), capturedImagePath!!)
                            } catch (e: Throwable) {
                            }
                        }
                        uploadImageAsync(capturedImagePath!!,IMAGE_UPLOAD)
                    }
                }
                MOVE_GALLERY_REQ -> {
                    // Selected names are joined with "|": ["a.jpg", "b.jpg"] becomes
                    // "a.jpg|b.jpg", and an absent list gives "". The type and the names are then
                    // passed to the page function.
                    val selectedList: List<MediaData>? = data!!.getParcelableArrayListExtra("list")
                    val type: String = data.getStringExtra(EXTRA_TYPE).toString()
                    var idx = ""
                    if (selectedList != null) {
                        for (i in 0 until selectedList.size) {
                            idx += if (i == 0) selectedList[i].name else "|" + selectedList[i].name!!
                        }
                    }
                    webView.loadUrl("javascript:fn_ViewImage_Android('$type','$idx')")
                }
                RELOAD_REQ -> webView.reload()
                MOVE_DETAIL_REQ -> {
                    // A non-empty "goMap" extra opens OTJActivity when enabled and otherwise loads
                    // the "url" extra; without goMap the "url" extra is loaded; with neither, the
                    // activity finishes.
                    val url = data!!.getStringExtra("goMap")
                    if (!TextUtils.isEmpty(url)) {
                        if (otjEnabled) {
                            startActivityForResult(Intent(this, OTJActivity::class.java), OTJ_REQ)
                        } else {
                            webView.loadUrl(data.getStringExtra(EXTRA_URL)!!)
                        }
                    } else if (!TextUtils.isEmpty(data.getStringExtra(EXTRA_URL))) {
                        webView.loadUrl(data.getStringExtra(EXTRA_URL)!!)
                    } else {
                        finish()
                    }
                }
                FINISH_APP_REQ -> finish()
                else -> {

                }
            }
        } else {
            // Answers every pending callback with null because the picker was cancelled or failed.
            fileChooserCallback?.let {
                it.onReceiveValue(null)
                fileChooserCallback = null
            }
            singleFileCallback?.let {
                it.onReceiveValue(null)
                singleFileCallback = null
            }
            selectImageCallback?.let {
                it.onReceiveValue(null)
                selectImageCallback = null
            }
        }
    }

    /**
     * Shows the progress on the main thread, runs the upload on the IO dispatcher, then hides the
     * progress on the main thread. The handler and request code are passed to FileUploadHttp, and
     * handleMessage matches IMAGE_UPLOAD on msg.what. The coroutine scope is created per call and
     * is not tied to the activity's lifecycle.
     */
    private fun uploadImageAsync(path: String, requestCode: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val fileUploadHttp = FileUploadHttp(this@HomeActivity, path, requestCode, messageHandler)
            fileUploadHttp.showProgress()
            fileUploadHttp.setWinSize(windowWidth, windowHeight)
            withContext(Dispatchers.IO) { fileUploadHttp.doingBackground() }
            fileUploadHttp.hidProgress()
        }
    }

    private fun startCaptureActivity() {
        WebView.enableSlowWholeDocumentDraw()
        val intent = Intent(this, CaptureActivity::class.java)
        runOnUiThread {
            // Every "?" in the current URL is replaced, so ".../list?page=2" becomes
            // ".../list?capture=y&page=2", and a URL without "?" passes through unchanged; a null
            // current URL throws at the !!.
            val url = webView.url!!
            val query = url.replace("?", "?capture=y&")
            intent.putExtra(EXTRA_URL, query)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    private fun launchGalleryActivity() {
        val intent = Intent(this, GalleryFolderListActivity::class.java).apply {
            putExtra(EXTRA_TYPE, pickerType)
            // The gallery gets a maximum count of "1" as a string, along with the type and the
            // window size set by setResume.
            putExtra(EXTRA_MAX_CNT, "1")
            putExtra(EXTRA_WIN_WIDTH, windowWidth)
            putExtra(EXTRA_WIN_HEIGHT, windowHeight)
        }
        startActivityForResult(intent, MOVE_GALLERY_REQ)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showFinishAlert() {
        binding.layoutAppFinishAlert.alertLayout.visibility = View.VISIBLE
        webView.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> consumeTouch(view, motionEvent) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun hideFinishAlert() {
        // Puts back a listener that returns false so touches reach the page again, and reloads the
        // ad view so it starts fresh the next time the alert opens.
        binding.layoutAppFinishAlert.alertLayout.visibility = View.INVISIBLE
        binding.layoutAppFinishAlert.wvAppFinishWebview.reload()
        webView.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> ignoreTouch(view, motionEvent) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupFinishAlert() {
        binding.layoutAppFinishAlert.btnCancel.setOnClickListener { hideFinishAlert() }
        binding.layoutAppFinishAlert.btnFinish.setOnClickListener { finish() }
        val adFinishUrl = AlertDialogHelper.getInstance()?.getAppPreferences(applicationContext, "PREFERENCE_APP_FINISH_URL", "")
        if (TextUtils.isEmpty(adFinishUrl)) {
            binding.layoutAppFinishAlert.adLayout.visibility = View.GONE
        } else {
            binding.layoutAppFinishAlert.defaultLayout.visibility = View.GONE
            WebViewHelper.setAdWebViewSetting(binding.layoutAppFinishAlert.wvAppFinishWebview)
            binding.layoutAppFinishAlert.wvAppFinishWebview.webViewClient = FinishWebViewClient()
            binding.layoutAppFinishAlert.wvAppFinishWebview.webChromeClient = WebChromeClient()
            binding.layoutAppFinishAlert.wvAppFinishWebview.loadUrl(adFinishUrl!!)
            binding.layoutAppFinishAlert.wvAppFinishWebview.setOnTouchListener { view, motionEvent -> onFinishWebViewTouch(view, motionEvent) }
        }
    }

    /**
     * Passes "Y" or "N" to the page's AppLocalAgree function, from any thread, by loading a
     * javascript: URL on the UI thread.
     */
    fun sendLocalAgreeResult(yn: String) {
        runOnUiThread {
            webView.loadUrl("javascript:AppLocalAgree('$yn')")
        }
    }

    @JvmName("homeViewModel")
    private fun getViewModel(): HomeViewModel = viewModel

    /**
     * The refresh layout is given the WebView; a pull turns the spinner on and reloads, and
     * onPageFinished turns it off.
     */
    private fun setupRefreshLayout() {
        binding.swipeRefreshLayout.webView = webView
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.swipeRefreshLayout.isRefreshing = true
            webView.reload()
        }
    }

    private fun setupWebView() {
        webView = binding.webView
        pushTarget = intent.getStringExtra("PushTarget")
        WebViewHelper.setWebViewSetting(webView)
        // Clients and the bridge are installed before the first navigateTo, so the page can reach
        // the bridge from its first load.
        webView.webViewClient = MainWebViewClient()
        webView.webChromeClient =  MainWebChromeClient()
        webView.addJavascriptInterface(JavaScriptBridge(), BaseJsBridge.NAME)
        CookieHelper.startSyncCookie()
        navigateTo(getViewModel().getUrl("https://m.careerhub.example"))

        // Only one start-up message is scheduled, in this priority: deeplink, then coach mark,
        // then push target. The first two retry every 500 ms; the push target fires once after
        // 2000 ms.
        if (deeplink != null) {
            val message = Message().apply { arg1 = DEEP_LINK_REPEAT_MSG }
            messageHandler?.sendMessageDelayed(message, 500)
        } else if (!TextUtils.isEmpty(intent.getStringExtra("coach_mark"))) {
            val message = Message().apply {
                arg1 = COACH_MARK_REPEAT_MSG
                obj = intent.getStringExtra("coach_mark")
            }
            messageHandler?.sendMessageDelayed(message, 500)
        } else if (!TextUtils.isEmpty(pushTarget)) {
            val message = Message().apply { arg1 = PUSH_TARGET_REPEAT_MSG }
            messageHandler?.sendMessageDelayed(message, 2000)
        }

        // Stored on every start, whichever branch ran above.
        AlertDialogHelper.getInstance()?.setAppPreferences(this, "coach_mark", "ok")
        BrowserVersionChecker(this@HomeActivity).checkWebViewVersion()
    }

    /**
     * Deep-link and coach-mark messages wait until the back-forward list holds at least one entry,
     * meaning the first page has been committed; until then the same message is re-posted after
     * 500 ms, with the coach-mark URL carried along in obj. The push message does not wait.
     */
    private fun handleDelayedMessage(msg: Message) {
        when (msg.arg1) {
            DEEP_LINK_REPEAT_MSG -> if (webView.copyBackForwardList().size > 0) {
                if (!TextUtils.isEmpty(deeplink)) {
                    deeplink = getViewModel().getUrl(deeplink!!)
                    navigateTo(deeplink!!)
                }
            } else {
                val message = Message().apply { arg1 = DEEP_LINK_REPEAT_MSG }
                messageHandler?.sendMessageDelayed(message, 500)
            }
            COACH_MARK_REPEAT_MSG -> if (webView.copyBackForwardList().size > 0) {
                val s = msg.obj as String
                if (!TextUtils.isEmpty(s)) {
                    navigateTo(getViewModel().getUrl(s))
                }
            } else {
                val message = Message().apply {
                    arg1 = COACH_MARK_REPEAT_MSG
                    obj = msg.obj
                }
                messageHandler?.sendMessageDelayed(message, 500)
            }
            PUSH_TARGET_REPEAT_MSG -> if (!TextUtils.isEmpty(pushTarget)) {
                // A missing "LinkUrl" extra falls back to the home URL, and both go through
                // getUrl.
                val linkUrl = getViewModel().getUrl(intent.getStringExtra("LinkUrl") ?: "https://m.careerhub.example")
                // Matched case-insensitively with the English locale, so "InnerOpen" opens
                // WebViewTitleActivity and "SELF" loads in place; any other value does nothing.
                when (pushTarget?.lowercase(Locale.ENGLISH)) {
                    "inneropen" -> {
                        val intent = Intent(this, WebViewTitleActivity::class.java).apply {
                            putExtra(EXTRA_URL, linkUrl)
                        }
                        startActivity(intent)
                    }
                    "self" -> navigateTo(linkUrl)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Below M the capture screen starts at once. From M, the read and write storage permissions
     * must both be granted, or they are requested under PERMISSIONS_CAPTURE and the result handler
     * starts the capture screen.
     */
    private fun startCapturePermissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES), PERMISSIONS_CAPTURE)
            } else if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivity()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSIONS_CAPTURE)
            }
        } else {
            startCaptureActivity()
        }
    }

    /**
     * Row 0 of the choice list launches the camera and row 1 the gallery permission flow; the type
     * is stored first so the later upload or gallery result can hand it back to the page.
     */
    private fun showPictureSourceDialog(type: String) {
        pickerType = type
        val selectList = resources.getStringArray(R.array.select_picture)
        val adapter = SelectListAdapter(this, selectList)
        val builder = AlertDialog.Builder(this, R.style.custom_alert)
        builder.setSingleChoiceItems(adapter, -1) { dialogInterface, which ->
            dialogInterface.dismiss()
            when (which) {
                0 -> try {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The pattern uses hh, a 12-hour field, so the file name carries no AM or PM
                    // mark.
                    val date = DateUtils.getToday("yyyy-MM-dd-hh-mm-ss")
                    val imagePath = "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}/$date.jpg"
                    val imageFile = File(imagePath)
                    pendingCapturePath = imagePath
                    val imageUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(applicationContext, "com.beltabex.findalljob.provider", imageFile)
                    } else {
                        Uri.fromFile(imageFile)
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    startActivityForResult(intent, CAMERA_REQ)
                } catch (e: Throwable) {
                    // Any failure, including no camera app or a provider mismatch, ends in a
                    // centered toast instead of a crash.
                    appHelper?.showToastCenter(this, getString(R.string.picture_launch_camera))
                }
                1 -> requestStoragePermissionForGallery()
                else -> {
                }
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * From API 33 only READ_MEDIA_IMAGES matters. The second condition reads as API33 || (write &&
     * read), because && binds tighter than ||, so on 33+ with media access granted the gallery
     * opens; below 33 both storage permissions are required, and otherwise they are requested
     * under PERMISSIONS_GALLERY.
     */
    private fun requestStoragePermissionForGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES), PERMISSIONS_GALLERY)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                launchGalleryActivity()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSIONS_GALLERY)
            }
        } else {
            launchGalleryActivity()
        }
    }

    /**
     * An earlier pending callback is answered with null before being replaced, so that chooser
     * request is closed out. The intent allows multiple selection of images and PDFs through
     * EXTRA_MIME_TYPES; request code 1 is matched in onActivityResult. With external storage not
     * mounted, the callback is stored but no picker opens.
     */
    fun selectImage(callback: ValueCallback<Array<Uri>>?) {
        if (selectImageCallback != null) {
            selectImageCallback!!.onReceiveValue(null)
        }
        selectImageCallback = callback

        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*|application/pdf"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(Intent.createChooser(intent, "선택해주세요"), 1)
        }
    }

    private fun getLocationClient(): FusedLocationProviderClient {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        return fusedLocationClient!!
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationAccess(allowRetry: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !allowRetry) {
            getLocationClient().lastLocation.addOnSuccessListener { location ->
                onLocationReceived(this, location)
            }
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION),
                    PERMISSIONS_LOCATION
            )
        }
    }

    /**
     * True when either the GPS or the network provider is enabled; only both being off counts as
     * disabled.
     */
    fun isGPSEnabled(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return gpsEnabled || networkEnabled
    }

    /**
     * Returns true when it has taken over the flow, by showing the dialog or, with allowRetry, by
     * answering "Y"; it returns false only when agreement is stored and allowRetry is false. A
     * null helper makes the comparison with false fail, so that case is handled like a stored
     * agreement.
     */
    private fun showLocationAgreementIfNeeded(allowRetry: Boolean): Boolean {
        var locDialog: Dialog? = null
        if (AlertDialogHelper.getInstance()?.getAppPreferences(this,
                "LOC_SERVICE_CHECK", false) == false) {
            val dialogView: LayoutLocServiceAgreementBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_loc_service_agreement, null, false)
            dialogView.btnClose.setOnClickListener { view ->
                if (locDialog?.isShowing == true) {
                    locDialog?.dismiss()
                }
            }
            dialogView.btnDisagree.setOnClickListener { view ->
                if (locDialog?.isShowing == true) {
                    locDialog?.dismiss()
                }
                if (allowRetry) sendLocalAgreeResult("N")
            }
            // Agreement is stored before continuing, so later calls skip the dialog. The page flow
            // gets "Y", and the resume flow goes on to the permission request.
            dialogView.btnAgree.setOnClickListener {
                if (locDialog?.isShowing == true) {
                    locDialog?.dismiss()
                }

                AlertDialogHelper.getInstance()?.setAppPreferences(this,
                        "LOC_SERVICE_CHECK", true)
                if (allowRetry) {
                    sendLocalAgreeResult("Y")
                } else {
                    getViewModel().isCheckGPSLog = true
                    requestLocationAccess(true)
                }
            }
            // Opens the terms page over the dialog without dismissing it; the dialog cannot be
            // cancelled, so it closes only through its buttons.
            dialogView.btnTerms.setOnClickListener {
                val intent = Intent(this, WebViewTitleActivity::class.java).apply {
                    putExtra(EXTRA_URL, LOC_SERVICE_URL)
                }
                startActivity(intent)
            }
            locDialog = Dialog(this, R.style.LocDialog).apply {
                setContentView(dialogView.root)
                setCancelable(false)
                show()
            }
            return true
        } else {
            if (allowRetry) {
                sendLocalAgreeResult("Y")
                return true
            }
            return false
        }
    }

    /**
     * A null location does nothing. Otherwise a location log is requested through the view model,
     * and the page gets latitude and longitude as decimal strings (for example '37.5'), the
     * device's SSID and a fixed '1'.
     */
    private fun onLocationReceived(activity: HomeActivity, location: Location?) {
        location ?: return
        activity.getViewModel().requestMyLocLog()
        activity.webView.loadUrl("javascript:AppConvertAreaDaumApi('${location.latitude}','${location.longitude}', '${DeviceUtil.getSSID(activity)}', '1')")
    }

    fun showGpsEnableDialog() {
        val builder = AlertDialog.Builder(this, R.style.custom_alert)
        builder.setMessage(R.string.msg_location_gps_enable)
        // Opens the system location-source settings, where the user can turn providers on.
        builder.setPositiveButton(R.string.setting) { dialog, which ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
        builder.create()
        builder.show()
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isPermissionGranted = grantResults.isNotEmpty()
        if (requestCode != PERMISSIONS_GEOLOCATION) {
            if (requestCode == PERMISSIONS_LOCATION) {
                // Both fine and coarse are always requested together under this code, so two
                // results are expected; granting either one reads the location.
                if (isPermissionGranted && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    requestLocationAccess(false)
                } else {
                    // On denial the dialog offers the app's settings page, the only place to grant
                    // a permission after it has been refused.
                    val builder = AlertDialog.Builder(this).apply {
                        setCancelable(false)
                        setTitle(R.string.inform)
                        setMessage(R.string.permission_ask_location)
                        setPositiveButton(R.string.confirm) { _, _ ->
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            try {
                                intent.data = Uri.parse("package:$packageName")
                            } catch (e: ActivityNotFoundException) {
                            }
                            startActivity(intent)
                        }
                        setNegativeButton(R.string.cancel) { _, _ -> }
                    }
                    builder.show()
                }
            } else if (requestCode == PERMISSIONS_GALLERY) {
                if (isPermissionGranted && grantResults.size == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    launchGalleryActivity()
                } else if (isPermissionGranted && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchGalleryActivity()
                } else {
                    showPermissionDeniedDialog()
                }
            } else if (requestCode == PERMISSIONS_CAPTURE) {
                if (isPermissionGranted && grantResults.size == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    startCaptureActivity()
                } else if (isPermissionGranted && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCaptureActivity()
                } else {
                    showPermissionDeniedDialog()
                }
            }
        } else {
            geoPermissionCallback?.let {
                if (!TextUtils.isEmpty(geoOrigin)) {
                    // The origin is granted only when both results came back and at least one is
                    // granted, and it is never retained; the parked fields are cleared afterwards
                    // even without a callback, and the GPS check follows in both cases.
                    isPermissionGranted = grantResults.size == 2
                    it.invoke(geoOrigin!!, isPermissionGranted && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED), false)
                }
            }
            geoPermissionCallback = null
            geoOrigin = null
            if (!isGPSEnabled()) {
                showGpsEnableDialog()
            }
        }
    }

    /**
     * Shared by the gallery and capture denials; it offers the app settings page or a close
     * button.
     */
    private fun showPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this).apply {
            setCancelable(false)
            setTitle(R.string.inform)
            setMessage(R.string.permission_ask_msg)
            setPositiveButton(R.string.confirm) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                try {
                    intent.data = Uri.parse("package:$packageName")
                } catch (e: ActivityNotFoundException) {
                }
                startActivity(intent)
            }
            setNegativeButton(R.string.close) { _, _ -> }
        }
        builder.show()
    }

    /**
     * On failure with a captured path, a retry dialog re-uploads the same file with the same
     * request code, and the file is kept so the retry can use it. On success the first object's
     * "IMAGES" value is the file name: [{"IMAGES":"x.jpg"}] passes 'x.jpg' to fn_ViewImage_Android
     * with pickerType. A parse error leaves the name empty and skips the page call; the local
     * capture file is deleted either way.
     */
    private fun onImageUploaded(imageResult: JSONArray, result: Int) {
        if (result == IMAGE_UPLOAD_FAIL) {
            if (!TextUtils.isEmpty(capturedImagePath)) {
                appHelper?.alertDialog(this, "",
                        getString(R.string.picture_fail_file_upload),
                        R.string.confirm,
                        R.string.cancel)
                appHelper?.setOnPositiveClickListener(object : AlertDialogHelper.OnPositiveClickListener {
                    override fun positiveClick() {
                        uploadImageAsync(capturedImagePath!!,IMAGE_UPLOAD)
                    }
                })
            }
            return
        }

        var fileName = ""
        try {
            fileName = imageResult.getJSONObject(0).getString("IMAGES").toString()
        } catch (e: Throwable) {
        }

        if (!TextUtils.isEmpty(fileName)) {
            webView.loadUrl("javascript:fn_ViewImage_Android('$pickerType','$fileName')")
        }
        val file = File(capturedImagePath!!)
        if (file.exists()) file.delete()
    }

    /**
     * The request codes are kept apart from 1, which selectImage uses. The permission codes form a
     * separate set. The start-up message codes travel in Message.arg1, while IMAGE_UPLOAD travels
     * in Message.what.
     */
    private companion object {
        private const val FINISH_APP_REQ = 3841
        private const val FILE_CHOOSER_REQ = 3842
        private const val SINGLE_FILE_REQ = 3843
        private const val CAMERA_REQ = 3844
        private const val MOVE_GALLERY_REQ = 3846
        private const val RELOAD_REQ = 3847
        private const val OTJ_REQ = 3848
        private const val MOVE_DETAIL_REQ = 3849

        private const val PERMISSIONS_GEOLOCATION = 1
        private const val PERMISSIONS_LOCATION = 2
        private const val PERMISSIONS_GALLERY = 3
        private const val PERMISSIONS_CAPTURE = 4

        private const val DEEP_LINK_REPEAT_MSG = 244
        private const val COACH_MARK_REPEAT_MSG = 245
        private const val PUSH_TARGET_REPEAT_MSG = 246

        private const val IMAGE_UPLOAD = 61441
        private const val IMAGE_UPLOAD_FAIL = -1

        private const val EXTRA_URL = "url"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_MAX_CNT = "maxCount"
        private const val EXTRA_WIN_WIDTH = "winWidth"
        private const val EXTRA_WIN_HEIGHT = "winHeight"

        private const val LOC_SERVICE_URL = "https://member.careerhub.example/stipulation/Local.asp"

        /**
         * Logs a click on finger-up and returns false so the ad WebView still receives the touch.
         */
        private fun onFinishWebViewTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                EventLogger.sendEvent("APP_FINISH_WEBVIEW_CLICK", Bundle())
            }
            return false
        }

        private fun ignoreTouch(view: View?, motionEvent: MotionEvent?): Boolean = false

        private fun consumeTouch(view: View?, motionEvent: MotionEvent?): Boolean = true

        /**
         * A non-empty map-list URL opens OTJActivity when enabled, any other non-empty URL is
         * loaded, and "" reloads the current page; for example navigateTo("") from the refresh
         * button reloads.
         */
        private fun loadOrReloadUrl(url: String, activity: HomeActivity) {
            if (!TextUtils.isEmpty(url) && url.contains("/OurTownJob/MapList") && activity.otjEnabled) {
                activity.startActivityForResult(Intent(activity, OTJActivity::class.java), OTJ_REQ)
            } else if (!TextUtils.isEmpty(url)) {
                activity.webView.loadUrl(url)
            } else {
                activity.webView.reload()
            }
        }
    }

}
