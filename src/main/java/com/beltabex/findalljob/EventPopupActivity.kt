/*
 * Shows a web popup from the "popupUrl" extra with two buttons whose actions depend on
 * "popupType", then passes the incoming pushType, seq, deeplink and coach_mark extras on to
 * HomeActivity. A global layout listener tracks how far the WebView's bottom edge moves and hides
 * the bottom button bar when the visible area shrinks well below its largest size. Page script
 * reaches the activity through JsBridge. commendFromWeb runs through onWebParameter, routeDeepLink
 * and openParameter, which dials, opens a browser or only logs. stopFirstInstall records a
 * preference and moves on to HomeActivity.
 */
package com.beltabex.findalljob

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import unnamed.ActivityEventPopupBinding
import unnamed.AlertDialogHelper
import unnamed.AppState
import unnamed.BaseWebViewClient
import unnamed.DateUtils
import unnamed.QueryParameters
import timber.log.Timber
import unnamed.UsimChecker
import unnamed.BaseJsBridge
import unnamed.UrlQueryParameters

class EventPopupActivity : AppCompatActivity() {
    private lateinit var binding : ActivityEventPopupBinding
    private var webView: WebView? = null
    private var popupType: String? = null
    private var pushType: String? = null
    private var seq: String? = null
    private var deeplink: String? = null
    /**
     * Used here to persist the "today_close" and "current_date" preferences.
     */
    private val appPreferences: AlertDialogHelper? = AlertDialogHelper.getInstance()
    /**
     * Empty hook run before openParameter for each routed deep link.
     */
    open fun onDeepLinkReceived(deepLink: QueryParameters) {}
    private val visibleRect = Rect()
    /**
     * Height of the right button, measured once on the first layout pass and subtracted from
     * maxBottom to form the tolerance anchor below.
     */
    private var visibleHeight = 0
    /**
     * Largest WebView bottom edge seen so far, treated as the bottom when nothing covers the
     * screen.
     */
    private var maxBottom = 0
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Measured lazily because the button has no size before the first layout.
        if (visibleHeight == 0) {
            binding.btnEventErrorRight.getGlobalVisibleRect(visibleRect)
            visibleHeight = visibleRect.height()
        }

        webView?.getGlobalVisibleRect(visibleRect)
        val currentBottom = visibleRect.bottom
        if (maxBottom == 0) {
            maxBottom = currentBottom
        }
        if (maxBottom < currentBottom) {
            maxBottom = currentBottom
        }

        // Worked example: maxBottom 1800 and visibleHeight 150 give an anchor of 1650. A
        // currentBottom of 1000 is 650 away from it, so the bar is hidden. A currentBottom of 1600
        // falls within 100 of the anchor, so the bar is left as it was.
        if (maxBottom == currentBottom) {
            binding!!.bottomLayout!!.visibility = View.VISIBLE
        } else {
            if (maxBottom - visibleHeight < currentBottom + 100
                && maxBottom - visibleHeight > currentBottom - 100
            ) {
                // 100 이내의 차이는 오차범위로 보고 그대로 둔다.
            } else {
                if (currentBottom < maxBottom) {
                    binding!!.bottomLayout!!.visibility = View.GONE
                } else {
                    binding!!.bottomLayout!!.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * The left button always goes to HomeActivity. The right button suppresses the popup for today
     * and goes home, or, for any type other than POPUP, flags the app to finish and closes this
     * screen.
     */
    private val clickListener = View.OnClickListener { v ->
        var nextTarget: Class<*>? = null
        when (v.id) {
            R.id.btn_event_error_left -> nextTarget = HomeActivity::class.java
            R.id.btn_event_error_right -> if (popupType == "POPUP") {
                appPreferences?.setAppPreferences(
                    applicationContext,
                    "today_close",
                    true
                )
                // Saves today's date in yyyy-MM-dd form alongside the today_close flag.
                appPreferences?.setAppPreferences(
                    applicationContext,
                    "current_date",
                    DateUtils.getToday("yyyy-MM-dd")
                )
                nextTarget = HomeActivity::class.java
            } else {
                // Sets the shared AppState flag before finishing. No intent is started on this
                // path.
                AppState.APP_FINISH = true
                finish()
            }
        }
        if (nextTarget != null) {
            val intent = Intent(applicationContext, nextTarget)
            intent.putExtra("pushType", pushType)
            intent.putExtra("seq", seq)
            intent.putExtra("deeplink", deeplink)

            val coachMark = getIntent().getStringExtra("coach_mark")
            intent.putExtra("coach_mark", coachMark)

            startActivity(intent)
            // Zero animation resources switch to HomeActivity without a transition.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    private fun routeDeepLink(mjDeepLink: QueryParameters) {

        onDeepLinkReceived(mjDeepLink)

        openParameter(mjDeepLink)
    }

    fun openParameter(mjDeepLink: QueryParameters) {
        // BUILDER decides how the link opens, and Param1 carries the target.
        val builder = mjDeepLink.queryParameters("BUILDER")

        var param1: String? = mjDeepLink.queryParameters("Param1")

        // A tel: link opens the dialer only when the USIM check passes. Otherwise, or if the check
        // throws, a toast is shown, and the method returns before the browser step either way.
        if (!TextUtils.isEmpty(param1) && param1!!.contains("tel:")) {
            try {
                val usimChecker = UsimChecker.with(applicationContext)
                if (usimChecker!!.checkUSIM()) {
                    val phonecallIntent = Intent(Intent.ACTION_DIAL)
                    phonecallIntent.data = Uri.parse(param1)
                    startActivity(phonecallIntent)
                } else {
                    val toast =
                        Toast.makeText(applicationContext, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } catch (e: Exception) {
                Toast.makeText(applicationContext, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
            }
            return

        } else if (!TextUtils.isEmpty(param1) && !URLUtil.isHttpUrl(param1) && !URLUtil.isHttpsUrl(param1)) {
                            // A non-empty Param1 that is neither an http nor an https URL is
                            // treated as a path and gets a fixed http host prepended.
                            param1 = "http://m.portal.example$param1"
        }

        var intent: Intent? = null
        // Only the BROWSER builder launches anything; with any other value the link is logged and
        // dropped. NEW_TASK lets the external browser open in its own task.
        if (builder == "BROWSER") {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(param1))
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        Timber.d("commendViewer param1: $param1, builder = $builder")

        if (intent != null) {
            startActivity(intent)
        }
    }

    fun onWebParameter(parameter: String) {
        Timber.d("transWebParameter parameter = $parameter")
        // Parses the raw parameter string from the page into named query parameters.
        val webParamsLink = UrlQueryParameters(parameter)
        routeDeepLink(webParamsLink)
    }

    @SuppressLint("SetJavaScriptEnabled", "addJavascriptInterface")
    @TargetApi(13)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_popup)
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar)

        val receivedIntent = intent
        val receivedUri = receivedIntent.getStringExtra("popupUrl")
        // Without a popup URL there is nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(receivedUri)) {
            finish()
            return
        }
        popupType = receivedIntent.getStringExtra("popupType")
        pushType = receivedIntent.getStringExtra("pushType")
        seq = receivedIntent.getStringExtra("seq")
        deeplink = receivedIntent.getStringExtra("deeplink")


        // Registered before the page loads so that every later layout change, such as a keyboard
        // resize, re-evaluates the bottom bar.
        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        binding.btnEventErrorRight.setOnClickListener(clickListener)

        // POPUP offers a close-for-today button; every other type offers app finish instead.
        if (popupType == "POPUP") {
            binding.btnEventErrorRight.setText(R.string.today_close)
        } else {
            binding.btnEventErrorRight.setText(R.string.app_finish)
        }
        binding.btnEventErrorLeft.setOnClickListener(clickListener)
        // PARKING hides the left button, leaving only the right button's action.
        if (popupType == "PARKING") {
            binding.btnEventErrorLeft.setVisibility(View.GONE)
        }

        webView = binding!!.webView
        var settings: WebSettings? = null
        if(webView != null) {
            settings = webView!!.settings
        }
        if(settings!=null){
            settings.setJavaScriptEnabled(true)
        }
        webView?.webViewClient = BaseWebViewClient()
        webView?.webChromeClient = WebChromeClient()
        // Exposes JsBridge to page script under BaseJsBridge.NAME. JavaScript has to be enabled
        // above for these methods to be callable.
        webView?.addJavascriptInterface(
            JsBridge(),
            BaseJsBridge.NAME
        )

        webView?.loadUrl(receivedUri!!)
        // Seeds maxBottom from the WebView's current visible rect. If that value is 0, the layout
        // listener replaces it on its next pass.
        webView?.getGlobalVisibleRect(visibleRect)
        maxBottom = visibleRect.bottom
    }

    private inner class JsBridge : BaseJsBridge() {
        @JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            if (parameter != null) {
                onWebParameter(parameter)
            }
        }

        @JavascriptInterface
        fun setMessage(type: String, count: String) {

        }

        @JavascriptInterface
        fun stopFirstInstall(type: String) {
            AlertDialogHelper.getInstance()?.setAppPreferences(applicationContext, "FIRST_INSTALL_STOP", type)

            val intent = Intent(applicationContext, HomeActivity::class.java)
            intent.putExtra("pushType", pushType)
            intent.putExtra("seq", this@EventPopupActivity.seq)
            intent.putExtra("deeplink", deeplink)

            val coachMark = getIntent().getStringExtra("coach_mark")
            intent.putExtra("coach_mark", coachMark)

            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }
    }
}
