/*
 * Robolectric checks of the app's web screens: BrowserViewer and WebViewTitleActivity as in-app
 * browsers, WebViewActivity and HtmlViewer as full pages, and CaptureActivity, each started with a
 * url extra. Tests act as the page by calling bridge methods through reflection and as the browser
 * through the shadow WebView's chrome client and history. They then read started intents,
 * finishing state, dialogs and toasts. BackendRule runs a local server for each test. Covered
 * rules include the mid query, which pages may send commands, file chooser results, closing
 * without url or network, analytics logging, and the capture's save and timeout.
 */
package com.beltabex.findalljob

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.beltabex.findalljob.web.BrowserViewer
import com.beltabex.findalljob.web.HtmlViewer
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.views.WebViewActivity
import com.beltabex.findalljob.views.WebViewTitleActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.BaseJsBridge
import unnamed.DeviceUtil
import java.io.File
import java.util.concurrent.TimeUnit

/** The in-app browsers, the full-screen pages and the capture, started as their callers start them. */
@RunWith(RobolectricTestRunner::class)
class WebViewersTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * As a JUnit rule, the server starts before and stops after every test.
     */
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server

    private fun <T : Activity> start(cls: Class<T>, url: String?): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("url", url)).setup().get()

    private fun <T : View> find(activity: Activity, id: Int): T = activity.findViewById<T>(id)!!

    /** What a page calls on the object the screen registers under BaseJsBridge.NAME. */
    private fun page(webView: WebView, method: String, arg: String) {
        // Each screen registers a different bridge class, so the method is looked up by name with
        // one String parameter and invoked by reflection.
        val bridge = shadowOf(webView).getJavascriptInterface(BaseJsBridge.NAME)
        bridge.javaClass.getMethod(method, String::class.java).apply { isAccessible = true }.invoke(bridge, arg)
    }

    @Test
    fun browserShowsTheTitledPageOpensParam1OutsideAndClosesOnCommand() {
        val browser = start(BrowserViewer::class.java, "https://m.jobsite.example/list")
        val webView = find<WebView>(browser, R.id.browser_viewer)
        // On this host the viewer appends mid=, followed by DeviceUtil.getSSID, to the loaded url.
        assertEquals("https://m.jobsite.example/list?mid=" + DeviceUtil.getSSID(app), shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "채용공고")
        // A title reported through the chrome client appears in browser_title.
        assertEquals("채용공고", find<TextView>(browser, R.id.browser_title).text.toString())

        // A relative Param1 opens outside the app as ACTION_VIEW, and the expected url uses http
        // although the page uses https.
        page(webView, "commendFromWeb", "Param1=/ad/1")
        val outside = shadowOf(browser).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("http://m.jobsite.example/ad/1", outside.dataString)

        // PARTNER=COM with CMD=CLOSE finishes the browser without starting anything.
        page(webView, "commendFromWeb", "PARTNER=COM&CMD=CLOSE")
        assertTrue(browser.isFinishing)
        assertNull("a close command opens nothing", shadowOf(browser).nextStartedActivity)
    }

    @Test
    fun titledViewerBarNavigatesSharesAndCloses() {
        val viewer = start(WebViewTitleActivity::class.java, "https://www.example.com/a")
        val webView = find<WebView>(viewer, R.id.browser_viewer)
        assertEquals("no mid outside the site", "https://www.example.com/a", shadowOf(webView).lastLoadedUrl)
        // The titled viewer hides its home button.
        assertEquals(View.GONE, find<View>(viewer, R.id.navigation_home).visibility)
        // Two history entries give back and forward a page to move to, and the shadow WebView
        // counts each call.
        shadowOf(webView).pushEntryToHistory("https://www.example.com/a")
        shadowOf(webView).pushEntryToHistory("https://www.example.com/b")
        find<View>(viewer, R.id.navigation_back).performClick()
        find<View>(viewer, R.id.navigation_foward).performClick()
        find<View>(viewer, R.id.navigation_refresh).performClick()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertEquals(1, shadowOf(webView).goForwardInvocations)
        assertEquals(1, shadowOf(webView).reloadInvocations)

        find<View>(viewer, R.id.browser_share).performClick()
        // Share goes through a chooser, so the ACTION_SEND intent is the EXTRA_INTENT of the
        // started intent.
        val share = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://www.example.com/a", share.getStringExtra(Intent.EXTRA_TEXT))

        find<View>(viewer, R.id.browser_back).performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun titledViewerHandsPickedFilesToThePageOrNullOnCancel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val viewer = start(WebViewTitleActivity::class.java, "https://m.jobsite.example/apply")
        val webView = find<WebView>(viewer, R.id.browser_viewer)
        val results = ArrayList<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { results.add(it) }
        val a = Uri.parse("content://media/1")
        val b = Uri.parse("content://media/2")

        // Returning true means the viewer takes charge of the callback and must answer it exactly
        // once.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, null))
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // The two picked items arrive in clipData rather than in data, and both must reach the
        // page in order.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) } }
        shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, picked)

        shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, null)
        // A cancel must still answer the callback, with null, or the WebView keeps waiting on the
        // pending chooser.
        shadowOf(viewer).receiveResult(shadowOf(viewer).nextStartedActivity, Activity.RESULT_CANCELED, null)

        assertEquals(2, results.size)
        assertArrayEquals(arrayOf(a, b), results[0])
        assertNull(results[1])
    }

    @Test
    fun withoutUrlOrNetworkTheViewerCloses() {
        // An empty url closes the browser during setup.
        assertTrue(start(BrowserViewer::class.java, "").isFinishing)

        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network the titled viewer shows an alert, and it finishes after the
        // positive button is pressed.
        shadowOf(cm).setActiveNetworkInfo(null)
        val viewer = start(WebViewTitleActivity::class.java, "https://m.jobsite.example/")
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs any work posted by the click before the check.
        ShadowLooper.idleMainLooper()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun fullPageLogsAndClosesOnCommand() {
        // The events list is shared across tests, so it is cleared first.
        FirebaseAnalytics.getInstance().events.clear()
        val full = start(WebViewActivity::class.java, "https://m.jobsite.example/event")
        val webView = find<WebView>(full, R.id.html_viewer)
        assertEquals("https://m.jobsite.example/event", shadowOf(webView).lastLoadedUrl)

        // sendLog takes JSON holding event_name and properties, and the name becomes the logged
        // event's name.
        page(webView, "sendLog", """{"event_name":"view_event","properties":{"id":"3"}}""")
        val end = System.currentTimeMillis() + 5000
        // The event is not in the list straight after the call, so the test waits up to five
        // seconds.
        while (FirebaseAnalytics.getInstance().events.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("view_event", FirebaseAnalytics.getInstance().events[0].name)

        // WebViewActivity closes on PARTNER=SET.
        page(webView, "commendFromWeb", "PARTNER=SET&CMD=CLOSE")
        assertTrue(full.isFinishing)
    }

    @Test
    fun olderFullPageClosesOnCommandOnly() {
        val older = start(HtmlViewer::class.java, "https://m.jobsite.example/event")
        val webView = find<WebView>(older, R.id.html_viewer)
        assertEquals("https://m.jobsite.example/event", shadowOf(webView).lastLoadedUrl)
        // HtmlViewer ignores a close with PARTNER=OTJ and closes only on PARTNER=COM.
        page(webView, "commendFromWeb", "PARTNER=OTJ&CMD=CLOSE")
        assertFalse(older.isFinishing)
        page(webView, "commendFromWeb", "PARTNER=COM&CMD=CLOSE")
        assertTrue(older.isFinishing)
    }

    @Test
    fun captureSavesTheWholePageAsJpegWhenThePageIsReady() {
        val capture = start(CaptureActivity::class.java, "https://m.jobsite.example/AdDetail?capture=y&no=1")
        ShadowLooper.idleMainLooper()
        assertTrue("saving dialog", ShadowDialog.getLatestDialog().isShowing)
        val webView = find<WebView>(capture, R.id.html_viewer)
        webView.minimumWidth = 360   // the page's size, which a WebView under Robolectric does not lay out
        webView.minimumHeight = 1200

        // CAPTURE$START tells the screen that the page is ready, and the escaped dollar is a
        // literal $ in the command.
        page(webView, "commendFromWeb", "BUILDER=FUNC&LOADER=CAPTURE\$START")
        // Two seconds of looper time let the capture run and save.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        assertEquals(app.getString(R.string.capture_be_saved), ShadowToast.getTextOfLatestToast())
        val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "").listFiles()!!
        // Exactly one non-empty file must be saved, named with 14 digits followed by .jpg.
        assertEquals(1, saved.count { it.name.matches(Regex("\\d{14}\\.jpg")) && it.length() > 0 })
        assertTrue(capture.isFinishing)
        // Running past the 15-second timeout shows no second toast, so a finished capture cancels
        // its timeout.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals("no timeout after the capture", 1, ShadowToast.shownToastCount())
    }

    @Test
    fun captureTimesOutWhenThePageNeverStarts() {
        val capture = start(CaptureActivity::class.java, "https://m.jobsite.example/AdDetail?capture=y&no=1")
        // After 14 seconds the capture is still waiting, and at 15 seconds it shows the timeout
        // toast and finishes.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertFalse(capture.isFinishing)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.capture_load_time_out), ShadowToast.getTextOfLatestToast())
        assertTrue(capture.isFinishing)
    }

    @Test
    fun browsersTakeCommandsOnlyFromTheAppSitesPages() {
        val browser = start(BrowserViewer::class.java, "https://www.example.com/a")
        val webView = find<WebView>(browser, R.id.browser_viewer)
        // A page off the app's site gets its close and Param1 commands ignored.
        page(webView, "commendFromWeb", "PARTNER=COM&CMD=CLOSE&Param1=https://www.example.com/b")
        assertFalse(browser.isFinishing)
        assertNull(shadowOf(browser).nextStartedActivity)
        shadowOf(webView).pushEntryToHistory("http://m.careers.example/Service/MatchList")
        page(webView, "commendFromWeb", "Param1=/ad/1")
        assertEquals("http://m.jobsite.example/ad/1", shadowOf(browser).nextStartedActivity.dataString)

        val viewer = start(WebViewTitleActivity::class.java, "https://www.example.com/a")
        val titled = find<WebView>(viewer, R.id.browser_viewer)
        page(titled, "commendFromWeb", "PARTNER=COM&CMD=CLOSE&Param1=https://www.example.com/b")
        assertFalse(viewer.isFinishing)
        assertNull(shadowOf(viewer).nextStartedActivity)
        // In the titled viewer, after an https page on an app host, the url opens over https.
        shadowOf(titled).pushEntryToHistory("https://m.careerhub.example/")
        page(titled, "commendFromWeb", "Param1=/ad/1")
        assertEquals("https://m.jobsite.example/ad/1", shadowOf(viewer).nextStartedActivity.dataString)
    }

    @Test
    fun browsersShareThePageWithoutTheirMidAndLocateOnlyForTheAppSite() {
        // Both location permissions are granted, so only the origin decides each prompt.
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        for (cls in listOf(BrowserViewer::class.java, WebViewTitleActivity::class.java)) {
            val viewer = start(cls, "https://m.jobsite.example/list?no=1")
            find<View>(viewer, R.id.browser_share).performClick()
            val share = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // The shared text is the page url without the mid the viewer added when loading.
            assertEquals("https://m.jobsite.example/list?no=1", share.getStringExtra(Intent.EXTRA_TEXT))

            val granted = HashMap<String, Boolean>()
            val callback = GeolocationPermissions.Callback { origin, allow, _ -> granted[origin] = allow }
            val chrome = shadowOf(find<WebView>(viewer, R.id.browser_viewer)).webChromeClient
            chrome.onGeolocationPermissionsShowPrompt("https://www.example.com/", callback)
            chrome.onGeolocationPermissionsShowPrompt("https://m.jobsite.example/", callback)
            // Geolocation is allowed for the app site's origin and denied for the other origin.
            assertEquals(mapOf("https://www.example.com/" to false, "https://m.jobsite.example/" to true), granted)
        }
    }

    @Test
    fun fullPagesLoadNoHttpContentIntoHttpsPages() {
        for (cls in listOf(WebViewActivity::class.java, HtmlViewer::class.java)) {
            val webView = find<WebView>(start(cls, "https://m.jobsite.example/event"), R.id.html_viewer)
            // Both full pages refuse http content inside https pages.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        }
    }
}
