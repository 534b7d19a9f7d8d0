/*
 * Hosts a left navigation drawer whose content is a WebView page that drives the activity through
 * a JavaScript bridge. Each command string from that page is parsed and passed to two handlers in
 * turn: one reads PARTNER and CMD to open or close the drawer or hand a number to makeCall, the
 * other reads BUILDER and Param1 to load a drawer page, start a viewer, browser or settings
 * activity, or call subclass hooks. setupNavDrawer fills the shared drawerLayout and webView
 * fields, and until it runs, drawer and WebView actions find them null and do nothing.
 */
package com.beltabex.findalljob

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.web.BrowserViewer
import com.beltabex.findalljob.web.HtmlViewer

import unnamed.AlertDialogHelper
import unnamed.AppUtils
import timber.log.Timber
import unnamed.NavDrawerActivityBinding
import unnamed.UrlQueryParameters
import unnamed.DeviceUtil
import unnamed.UsimChecker
import unnamed.BaseJsBridge
import unnamed.QueryParameters

abstract class NavActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    DrawerLayout.DrawerListener {
    var webView: WebView? = null
    var drawerLayout: DrawerLayout? = null

    fun handleWebCommand(parameter: String) {
        val order = UrlQueryParameters(parameter)
        dispatchOrder(order)
    }

    /**
     * Called by subclasses with their inflated binding; if the binding gives no drawer layout,
     * nothing past the lock mode is wired and webView stays null.
     */
    @SuppressLint("addJavascriptInterface", "setJavaScriptEnabled")
    fun setupNavDrawer(binding: NavDrawerActivityBinding) {
        drawerLayout = binding.drawerLayout
        // The drawer cannot be swiped open; it is opened and closed by web commands
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (drawerLayout == null) {
            return
        }

        val navigationView = binding.layoutNavLeft.navLeftView
        navigationView.setNavigationItemSelectedListener(this)

        drawerLayout?.addDrawerListener(this)

        webView = binding.layoutNavLeft.webView

        // The navigation view is widened to the full screen width, so the open drawer covers the
        // whole screen.
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)

        val params = navigationView.layoutParams as DrawerLayout.LayoutParams
        params.width = displaymetrics.widthPixels
        navigationView.layoutParams = params

        webView?.webChromeClient = WebChromeClient()
        webView?.webViewClient = NavWebViewClient()
        webView?.settings?.javaScriptEnabled = true
        // Pins text scaling at 100 percent so the drawer page keeps its designed size.
        webView?.settings?.textZoom = 100
        // Pages reach commendFromWeb through the object registered under BaseJsBridge.NAME.
        webView?.addJavascriptInterface(WebCommandBridge(), BaseJsBridge.NAME)

        val ssid = DeviceUtil.getSSID(this)
        val version = AppUtils.versionName(applicationContext)

        var mainUrl = "http://m.worksearch.example/Main/LeftDrawer"
        // rUrl repeats the same mid and version query in encoded form, e.g. ssid "abc" and version
        // "1.2" give rUrl ending in %3Fmid%3Dabc%26version%3D1.2.
        mainUrl += "?mid=" + ssid + "&version=" + version
        mainUrl += "&rUrl=http%3A//m.worksearch.example/%3Fmid%3D$ssid%26version%3D$version"

        webView?.loadUrl(mainUrl)
    }

    /**
     * Both handlers read Param1, so one order can act in both; the partner step runs first.
     */
    fun dispatchOrder(order: QueryParameters) {
        executePartnerCommand(order)
        handleBuilderOrder(order)
    }

    /**
     * Returning false leaves menu items unselected; the drawer's content comes from the WebView.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}

    inner class WebCommandBridge : BaseJsBridge() {
        @android.webkit.JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            // Commands count only from the drawer's own site; its URL is read on the UI thread, as WebView requires
            runOnUiThread {
                // An empty or missing URL parses to a null host, so commands are dropped before a
                // page has loaded.
                if (parameter != null && Uri.parse(webView?.url ?: "").host == "m.worksearch.example") {
                    handleWebCommand(parameter)
                }
            }
        }
    }

    inner class NavWebViewClient : WebViewClient() {
        /**
         * Returning false lets the WebView load every link inside the drawer itself; the URL is
         * only logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Timber.d("Nav web view url = $url")
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
        }
    }
    /**
     * Only the "LM" partner has effects; "SET", "SELF", unknown values and a missing CMD do
     * nothing.
     */
    fun executePartnerCommand(order: QueryParameters) {
        val partner = order.queryParameters("PARTNER")
        val commandParameter = order.queryParameters("Param1")
        when (partner)
        {
            "LM" -> {
                val command = order.queryParameters("CMD") ?: return
                when (command) {
                    "TEL" -> {
                        // a tel: link in Param1 is dialled once, by handleBuilderOrder
                        if (commandParameter?.contains("tel:") != true) AlertDialogHelper.getInstance()?.makeCall(this,commandParameter)
                    }
                    "OPEN" -> openDrawerOnUiThread()
                    "CLOSE" -> closeDrawerOnUiThread()
                    "SELF" -> {
                    }
                }
            }
            "SET" -> {
            }
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread, as bridge commands are,
     * and posts it otherwise.
     */
    fun openDrawerOnUiThread() {
        runOnUiThread { openDrawerIfClosed(this@NavActivity) }
    }

    fun closeDrawerOnUiThread() {
        runOnUiThread { closeDrawerIfOpen(this@NavActivity) }
    }

    /**
     * Reports false when setupNavDrawer has not set a drawer layout.
     */
    fun isNavDrawerOpen(): Boolean {
        return this@NavActivity.drawerLayout?.isDrawerOpen(GravityCompat.START) ?: false
    }

    fun loadUrlOnUiThread(url: String) {
        runOnUiThread { loadUrlOrReload(url, this@NavActivity) }
    }

    open fun onFuncCommand(cmd: String) {}

    /**
     * Routes on BUILDER with Param1 as its target, after a tel: link in Param1 is handled on its
     * own and ends the order.
     */
    fun handleBuilderOrder(order: QueryParameters) {
        var targetBuilder: String? = order.queryParameters("BUILDER")

        var commandParameter: String? = order.queryParameters("Param1")

        if (!TextUtils.isEmpty(commandParameter)) {
            if (commandParameter!!.contains("tel:")) {
                try {
                    // A null checker throws here and lands in the catch below, showing the same
                    // toast.
                    val usimChecker = UsimChecker.with(this)!!
                    if (usimChecker.checkUSIM()) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(commandParameter)
                        startActivity(intent)
                    } else {
                        val toast = Toast.makeText(
                            this,
                            R.string.error_not_support_email_phone,
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } catch (ignore: Exception) {
                    // no dialer to take the link: the user is told, as for a device without a SIM
                    Toast.makeText(this, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
                }

                return
            }
        }

        // A relative Param1 gets the site's http host prefixed with no slash added, so
        // "/Job/List?id=3" works but "Job/List" would join onto the host name.
        if (!TextUtils.isEmpty(commandParameter) && !URLUtil.isHttpUrl(commandParameter) && !URLUtil.isHttpsUrl(
                commandParameter
            )
        ) {
            commandParameter = "http://m.worksearch.example$commandParameter"
        }

        // A missing Param1 becomes "", so for LEFTDRAWER it means reloading the current drawer
        // page.
        commandParameter = if (commandParameter.isNullOrEmpty()) "" else commandParameter

        var intent: Intent? = null
        // A missing or unknown BUILDER leaves intent null, so no activity starts.
        when (targetBuilder) {
            "LEFTDRAWER" -> loadUrlOnUiThread(commandParameter ?: "")
            "WEBVIEW" -> {
                intent = Intent(this, BrowserViewer::class.java)
                intent.putExtra("url", commandParameter)
            }
            "BROWSER" -> {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(commandParameter))
                // Hands the URL to whatever external app handles ACTION_VIEW for it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            "NEWWINDOW" -> {

                // Any URL containing "Service/Set" opens the settings screen, ignoring the rest of
                // the URL.
                if (commandParameter!!.contains("Service/Set")) {
                    intent = Intent(this, SettingActivity::class.java)
                } else {
                    intent = Intent(this, HtmlViewer::class.java)
                    // The version is joined with "&" or "?" by whether a query already exists:
                    // "/a?x=1" becomes "/a?x=1&version=1.2", "/a" becomes "/a?version=1.2".
                    intent.putExtra("url", "$commandParameter${if (commandParameter.contains("?")) "&" else "?"}version=${AppUtils.versionName(applicationContext)}")
                }

            }
            "MAIN" -> onMainCommand(commandParameter ?: "")
            "FUNC" -> onFuncCommand(order.queryParameters("LOADER")!!)
        }

        if(intent != null)
        {
            startActivityClearTask(intent)
        }
    }

    /**
     * Hook for MAIN orders; the URL is the prefixed Param1 or "".
     */
    open fun onMainCommand(url: String) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        /**
         * Each helper checks the drawer's state first, so repeating an open or close request is a
         * no-op.
         */
        fun closeDrawerIfOpen(activity: NavActivity) {
            if (activity.drawerLayout != null && activity.drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                activity.drawerLayout?.closeDrawer(GravityCompat.START)
            }
        }

        fun openDrawerIfClosed(activity: NavActivity) {
            if (activity.drawerLayout != null && !activity.drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                activity.drawerLayout?.openDrawer(GravityCompat.START)
            }
        }

        /**
         * An empty URL reloads the page already shown instead of loading a new one.
         */
        fun loadUrlOrReload(mainUrl: String, activity: NavActivity) {
            if (!TextUtils.isEmpty(mainUrl)) {
                activity.webView?.loadUrl(mainUrl)
            } else {
                activity.webView?.reload()
            }
        }
    }
}
