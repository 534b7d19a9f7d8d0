/*
 * Hosts a full-width left drawer that holds a web page, and carries out commands that the page
 * sends through a JavaScript bridge. A command string is parsed into QueryParameters and passed to
 * processOrder. That method first runs handleOrderCommand, which opens or closes the drawer or
 * places a call. It then runs handleBuilderOrder, which dials tel: links, opens other screens,
 * loads URLs or stores a preference. The drawer and WebView fields stay null until setupNavDrawer
 * runs, and until then the drawer helpers quietly do nothing. Subclasses supply handleWebCommand
 * and navigateTo.
 */
package com.beltabex.findalljob.views

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.beltabex.findalljob.R
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.log.LogManager
import com.beltabex.findalljob.views.setting.SettingActivity

import unnamed.ActivityHomeBinding
import unnamed.AppUtils
import timber.log.Timber
import unnamed.AlertDialogHelper
import unnamed.BaseJsBridge
import unnamed.DeviceUtil
import unnamed.QueryParameters
import unnamed.UrlQueryParameters
import unnamed.UsimChecker

abstract class NavActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {
    /**
     * Set only by setupNavDrawer; the bridge reads its current URL to decide whether a command is
     * accepted.
     */
    private var webView: WebView? = null
    private var drawerLayout: DrawerLayout? = null

    /**
     * Entry point for a raw query-style command string; JsBridge calls it on the UI thread.
     */
    fun handleParameter(parameter: String) {
        val order: QueryParameters = UrlQueryParameters(parameter)
        processOrder(order)
    }

    /**
     * Drawer listener callbacks are registered in setupNavDrawer but have no behaviour here.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
    override fun onDrawerOpened(drawerView: View) {}
    override fun onDrawerClosed(drawerView: View) {}
    override fun onDrawerStateChanged(newState: Int) {}
    /**
     * Returning false means a tapped menu item is not shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Posted to the UI thread because bridge calls arrive on another thread; it closes the drawer
     * only if it is open.
     */
    protected fun closeDrawerOnUiThread() {
        runOnUiThread {
            if (drawerLayout?.isDrawerOpen(Gravity.START) == true) {
                drawerLayout?.closeDrawer(Gravity.START)
            }
        }
    }

    /**
     * Only PARTNER "LM" is acted on; "SET" and any other partner leave the drawer alone, though
     * handleBuilderOrder still runs for the same order.
     */
    private fun handleOrderCommand(order: QueryParameters) {
        val partner = order.queryParameters("PARTNER")
        val param1 = order.queryParameters("Param1")
        if (partner == "LM") {
            val command = order.queryParameters("CMD")
            if (command != null) {
                when (command) {
                    "OPEN" -> openDrawerOnUiThread()
                    "CLOSE" -> closeDrawerOnUiThread()
                    // a tel: link in Param1 is dialled once, by handleBuilderOrder
                    "TEL" -> if (param1?.contains("tel:") != true) AlertDialogHelper.getInstance()?.makeCall(this, param1)
                    "SELF" -> {}
                    else -> {}
                }
            }
        } else if (partner == "SET") {
        }
    }

    /**
     * Both handlers see every order, in this order, so one string may both move the drawer and
     * carry a BUILDER action.
     */
    fun processOrder(order: QueryParameters) {
        handleOrderCommand(order)
        handleBuilderOrder(order)
    }

    @SuppressLint("addJavascriptInterface", "setJavaScriptEnabled")
    protected fun setupNavDrawer(binding: ActivityHomeBinding) {
        drawerLayout = binding.drawerLayout
        // Locked closed, so the user cannot swipe it open, while openDrawer calls from commands
        // still open it.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (drawerLayout != null) {
            val navigationView = binding.layoutNavLeft.navLeftView
            navigationView.setNavigationItemSelectedListener(this)
            drawerLayout?.addDrawerListener(this)
            webView = binding.layoutNavLeft.leftWebView
            // The drawer is widened to the full screen width in pixels, so when open it covers the
            // whole screen.
            val dm = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(dm)
            val params = navigationView.layoutParams as DrawerLayout.LayoutParams
            params.width = dm.widthPixels
            navigationView.layoutParams = params
            webView?.webChromeClient = WebChromeClient()
            webView?.webViewClient = NavWebViewClient()
            val setting = webView?.settings
            setting?.javaScriptEnabled = true
            webView?.settings?.textZoom = 100
            // Registered before the first loadUrl so that the page's scripts find the bridge under
            // BaseJsBridge's name.
            webView?.addJavascriptInterface(JsBridge(), BaseJsBridge.Companion.NAME)
            val ssid = DeviceUtil.getSSID(this)
            val versionname = AppUtils.versionName(applicationContext)
            val fullUrl =
                "https://m.jobportal.example/Main/LeftDrawer?mid=" + ssid + "&version=" + versionname + "&rUrl=https%3A//m.jobportal.example/%3Fmid%3D" + ssid + "%26version%3D" + versionname
            webView?.loadUrl(fullUrl)
        }
    }

    /**
     * A tel: Param1 returns early whatever BUILDER says; the dialler opens only when the USIM
     * check passes, and otherwise a centred toast is shown.
     */
    private fun handleBuilderOrder(order: QueryParameters) {
        val builder = order.queryParameters("BUILDER")
        var param1 = order.queryParameters("Param1")
        val param2 = order.queryParameters("Param2")
        if (!TextUtils.isEmpty(param1)) {
            if (param1!!.contains("tel:")) {
                try {
                    val usim = UsimChecker.with(this)!!
                    if (usim.checkUSIM()) {
                        // ACTION_DIAL only fills in the number in the dialler; the user still has
                        // to place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(param1)
                        startActivity(intent)
                    } else {
                        val toast =
                            Toast.makeText(this, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                } catch (e: Exception) {
                    // no dialer to take the link: the user is told, as for a device without a SIM
                    Toast.makeText(this, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
        if (!TextUtils.isEmpty(param1) && !URLUtil.isHttpUrl(param1) && !URLUtil.isHttpsUrl(param1) && builder != "PUSHAI") {
            param1 = "https://m.jobportal.example" + param1
        }
        // A missing Param1 becomes "" so that the branches below work on a non-null string.
        if (param1 == null || param1.length == 0) param1 = ""
        var intent: Intent? = null
        if (builder != null) {
            when (builder) {
                "NEWWINDOW" -> if (param1.contains("Service/Set")) {
                    intent = Intent(this, SettingActivity::class.java)
                    intent.putExtra("cuid", param2)
                } else {
                    intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra(
                        "url",
                        param1.toString() + (if (param1.contains("?")) "&version=" else "?version=") + AppUtils.versionName(applicationContext)
                    )
                }
                "FUNC" -> {
                    // LOADER is passed to handleWebCommand, which does nothing unless a subclass
                    // overrides it.
                    val loader = order.queryParameters("LOADER")
                    handleWebCommand(loader!!)
                }
                "WEBVIEW" -> {
                    intent = Intent(this, WebViewTitleActivity::class.java)
                    intent.putExtra("url", param1)
                }
                "MAIN" -> navigateTo(param1)
                "LEFTDRAWER" -> loadLeftDrawerUrl(param1)
                "BROWSER" -> {
                    // Leaves the app: the URL is handed to whichever app handles ACTION_VIEW.
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(param1))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                "PUSHAI" -> if (param1 == "Y") {
                    AlertDialogHelper.getInstance()
                        ?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH", "Y")
                } else {
                    AlertDialogHelper.getInstance()
                        ?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH", "N")
                }
            }
        }
        // Only NEWWINDOW, WEBVIEW and BROWSER set an intent; the other builders act directly.
        if (intent != null) startActivityNewTask(intent)
    }

    /**
     * Reads false before setupNavDrawer has run.
     */
    val isDrawerOpen: Boolean
        get() = drawerLayout?.isDrawerOpen(Gravity.START) ?: false

    private fun openDrawerOnUiThread() {
        runOnUiThread {
            // Comparing with false skips the call while drawerLayout is null.
            if (drawerLayout?.isDrawerOpen(Gravity.START) == false) {
                drawerLayout?.openDrawer(Gravity.START)
            }
        }
    }

    /**
     * An empty URL reloads the drawer's current page instead of loading a new one.
     */
    private fun loadLeftDrawerUrl(url: String) {
        runOnUiThread {
            if (!TextUtils.isEmpty(url)) {
                webView?.loadUrl(url)
            } else {
                webView?.reload()
            }
        }
    }

    /**
     * Hooks for subclasses; by default the FUNC and MAIN builders have no effect.
     */
    protected open fun handleWebCommand(cmd: String) {}
    protected open fun navigateTo(url: String) {}

    /**
     * Methods marked JavascriptInterface are called from page scripts on a WebView thread, not the
     * UI thread.
     */
    inner class JsBridge : BaseJsBridge() {
        @JavascriptInterface
        fun sendLog(json: String) {
            LogManager.sendLog(json)
        }

        @JavascriptInterface
        override fun commendFromWeb(value: String?) {
            // Commands count only from the drawer's own site; its URL is read on the UI thread, as WebView requires
            runOnUiThread { if (value != null && Uri.parse(webView?.url ?: "").host == "m.jobportal.example") handleParameter(value) }
        }
    }

    private inner class NavWebViewClient : WebViewClient() {
        /**
         * Returning false lets every link load inside the drawer's own WebView; the URL is only
         * logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Timber.d("Nav web view url = $url")
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {}
    }
}
