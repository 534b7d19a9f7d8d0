/*
 * Drives HomeActivity as a push, a deep link or the site's own pages would, and checks how the
 * main WebView, the left drawer WebView and their JS bridges route commands to URLs and screens.
 * Each test builds the activity with open(). Results are read from the WebView shadow's last
 * loaded URL and from the intents it started, and delayed work runs when later() advances the main
 * looper. Expected URLs are built from the mid, osversion and version values the activity appends
 * to its site's pages. FileProvider's cached roots are cleared around every test.
 */
package com.beltabex.findalljob

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.web.BrowserViewer
import com.beltabex.findalljob.web.HtmlViewer
import com.igaworks.v2.core.AdBrixRm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import unnamed.AlertDialogHelper
import unnamed.AppUtils
import unnamed.BaseJsBridge
import unnamed.DeviceUtil
import unnamed.GalleryItem
import unnamed.HomeBinding
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The older home (root HomeActivity on root NavActivity), started as the older push dialog starts it. */
@RunWith(RobolectricTestRunner::class)
class OldHomeTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server
    private val mid get() = DeviceUtil.getSSID(app)
    private val common get() = "osversion=${Build.VERSION.SDK_INT}&version=${AppUtils.versionName(app)}"
    /**
     * The first page the activity loads, with mid from DeviceUtil.getSSID and the OS and app
     * versions in common.
     */
    private val home get() = "http://m.careers.example?mid=$mid&$common"

    @Before
    fun setUp() {
        forgetFileProviderRoots()
    }

    @After
    fun tearDown() {
        forgetFileProviderRoots()
    }

    /** FileProvider keeps its roots per authority in a static map, which would point at another test's files folder. */
    private fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** As root PushDialogActivity's OK button starts it (pushType, seq, mastSeq), or with other extras. */
    private fun open(vararg extras: Pair<String, String>): HomeActivity {
        val intent = Intent(app, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    private fun HomeActivity.page() = findViewById<WebView>(R.id.web_view)!!
    private fun HomeActivity.url() = shadowOf(page()).lastLoadedUrl
    /**
     * The main page's bridge, registered under BaseJsBridge.NAME. It is cast to the activity's own
     * JsBridge for the methods the page calls beyond commendFromWeb.
     */
    private fun HomeActivity.js() = shadowOf(page()).getJavascriptInterface(BaseJsBridge.NAME) as HomeActivity.JsBridge
    private fun HomeActivity.binding() = DataBindingUtil.getBinding<HomeBinding>(findViewById<View>(R.id.drawer_layout)!!)!!
    private fun HomeActivity.next() = shadowOf(this).nextStartedActivity
    /** The drawer once its slide has run (Robolectric does not draw). */
    private fun HomeActivity.slid() = apply { repeat(20) { later(50); drawerLayout!!.computeScroll() } }
    /**
     * Runs main-looper work that falls due within ms. slid uses 20 rounds of 50 ms, each followed
     * by computeScroll, to finish the drawer's slide.
     */
    private fun later(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    @Test
    fun pushOpensTheMainPageThenItsTarget() {
        val match = open("pushType" to "match", "seq" to "", "mastSeq" to "7")
        // The main page loads at once. After 500 ms the match push replaces it with MatchList in
        // the same WebView.
        assertEquals(home, match.url())
        later(500)
        assertEquals("http://m.careers.example/Service/MatchList?mid=$mid&$common", match.url())

        val inner = open("pushType" to "event", "seq" to "inneropen", "mastSeq" to "8")
        later(500)
        // seq inneropen opens PushMove in BrowserViewer, with push_id taken from mastSeq and the
        // common values appended.
        val viewer = inner.next()
        assertEquals(BrowserViewer::class.java.name, viewer.component!!.className)
        assertEquals("http://m.careers.example/Push/PushMove?push_id=8&mid=$mid&$common", viewer.getStringExtra("url"))

        val outside = open("pushType" to "notice", "seq" to "open", "mastSeq" to "9")
        later(500)
        // seq open hands PushMove, with only push_id, to an app outside, and the main page stays
        // on home.
        assertEquals(Uri.parse("http://m.careers.example/Push/PushMove?push_id=9"), outside.next().data)
        assertEquals(home, outside.url())
    }

    @Test
    fun deepLinkAndCoachMarkLoadOnlyTheSitesOwnPages() {
        val foreign = open("deeplink" to "https://phish.example/Login")
        shadowOf(foreign.page()).pushEntryToHistory(home)
        later(500)
        // A deep link to another host is ignored, so the page is still home after the delay.
        assertEquals(home, foreign.url())

        val own = open("coach_mark" to "https://m.careers.example/Resume/Regist")
        shadowOf(own.page()).pushEntryToHistory(home)
        later(500)
        // A coach_mark URL on the site's host is loaded with mid and the common values added.
        assertEquals("https://m.careers.example/Resume/Regist?mid=$mid&$common", own.url())
    }

    @Test
    fun pageAndDrawerCommandsOpenTheirScreens() {
        val screen = open()
        val js = screen.js()
        // A relative Param1 for BUILDER=WEBVIEW is resolved against m.worksearch.example.
        js.commendFromWeb("BUILDER=WEBVIEW&Param1=/Job/List")
        assertEquals("http://m.worksearch.example/Job/List", screen.next().getStringExtra("url"))
        js.commendFromWeb("BUILDER=NEWWINDOW&Param1=http://m.careers.example/Service/Set")
        // NEWWINDOW sends /Service/Set to SettingActivity and other pages to HtmlViewer, with only
        // version appended.
        assertEquals(SettingActivity::class.java.name, screen.next().component!!.className)
        js.commendFromWeb("BUILDER=NEWWINDOW&Param1=http://m.careers.example/Notice?no=1")
        val html = screen.next()
        assertEquals(HtmlViewer::class.java.name, html.component!!.className)
        assertEquals("http://m.careers.example/Notice?no=1&version=${AppUtils.versionName(app)}", html.getStringExtra("url"))
        js.commendFromWeb("BUILDER=BROWSER&Param1=https://outside.example/")
        // BROWSER hands the URL to an ACTION_VIEW intent for an app outside.
        assertEquals(Intent.ACTION_VIEW, screen.next().action)
        js.commendFromWeb("BUILDER=FUNC&LOADER=CAPTURE")
        val capture = screen.next()
        assertEquals(CaptureActivity::class.java.name, capture.component!!.className)
        // FUNC with LOADER=CAPTURE opens CaptureActivity on the home URL with capture=y placed
        // before mid.
        assertEquals("http://m.careers.example?capture=y&mid=$mid&$common", capture.getStringExtra("url"))
        js.commendFromWeb("BUILDER=MAIN&Param1=http://m.careers.example/Job")
        // MAIN with an absolute URL loads it unchanged, with no query values added.
        assertEquals("http://m.careers.example/Job", screen.url())

        val drawer = screen.findViewById<WebView>(R.id.left_web_view)!!
        val drawerJs = shadowOf(drawer).getJavascriptInterface(BaseJsBridge.NAME) as BaseJsBridge
        drawerJs.commendFromWeb("BUILDER=LEFTDRAWER&Param1=/Main/LeftDrawer?tab=2")
        // From the drawer's bridge, LEFTDRAWER loads into the drawer WebView, while MAIN loads
        // into the main page.
        assertEquals("http://m.worksearch.example/Main/LeftDrawer?tab=2", shadowOf(drawer).lastLoadedUrl)
        drawerJs.commendFromWeb("BUILDER=MAIN&Param1=/Resume")
        assertEquals("http://m.worksearch.example/Resume", screen.url())
        js.commendFromWeb("PARTNER=LM&CMD=OPEN")
        // PARTNER=LM opens and closes the navigation drawer from either bridge. slid runs the
        // animation before the state is read.
        assertTrue(screen.slid().isNavDrawerOpen())
        drawerJs.commendFromWeb("PARTNER=LM&CMD=CLOSE")
        assertFalse(screen.slid().isNavDrawerOpen())
        // A ready SIM lets the TEL command start ACTION_DIAL with the tel: URI as its data.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        drawerJs.commendFromWeb("PARTNER=LM&CMD=TEL&Param1=tel:0212345678")
        val dial = screen.next()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0212345678", dial.dataString)
    }

    @Test
    fun locationAndAnalyticsForThePage() {
        val screen = open()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.5; longitude = 127.0; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        screen.js().FN_GET_GPS_FOR_RESUME("1")
        until { screen.url().startsWith("javascript:") }
        // The bridge answers with a javascript: URL that passes latitude, then longitude, as
        // quoted strings.
        assertEquals("javascript:ConvertAreaDaumApi('37.5','127.0')", screen.url())

        // Param1 and Param2 are joined with "_" into the AdBrix event name, and mid is sent as id.
        screen.js().setSelvedexLog("Param1=resume&Param2=save")
        val event = AdBrixRm.events.last()
        assertEquals("resume_save", event.name)
        assertEquals(mid, event.attrs["id"])
    }

    @Test
    fun pictureUploadRetriesAFailedUploadAndHandsTheNamesToThePage() {
        val screen = open()
        // setMessage shows a chooser. Item 0 starts the camera with an output URI whose last
        // segment names a file in the app's Pictures folder.
        screen.js().setMessage("company", "1")
        later(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
            camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        photo.writeBytes(byteArrayOf(1, 2, 3))

        // A server started on port 0 and stopped at once leaves an address that refuses
        // connections.
        val down = BackendServer.start(0).also { it.stop() }
        // With backend.url pointing at that address, the upload after the camera result fails and
        // shows picture_fail_file_upload.
        System.setProperty("backend.url", down.baseUrl())
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)
        until { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == app.getString(R.string.picture_fail_file_upload) }

        // Pointing backend.url back at the live server before pressing the positive button makes
        // the retry succeed. The page then gets the uploaded name through fn_ViewImage_Android.
        System.setProperty("backend.url", backend.baseUrl())
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { screen.url().startsWith("javascript:fn_ViewImage_Android") }
        assertEquals("javascript:fn_ViewImage_Android('company','${backend.uploadedNames().single()}')", screen.url())
        assertTrue(backend.requests().any { it.contains("/Advertiser/CompanyImageUpload") })

        screen.js().setResume("resume", "3", "640", "960")
        later(0)
        // setResume's chooser: item 1 opens GalleryFolderListActivity, with maxCount and winWidth
        // passed on as strings.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(GalleryFolderListActivity::class.java.name, gallery.intent.component!!.className)
        assertEquals("3", gallery.intent.getStringExtra("maxCount"))
        assertEquals("640", gallery.intent.getStringExtra("winWidth"))
        val names = arrayListOf(GalleryItem().apply { name = "a.jpg" }, GalleryItem().apply { name = "b.jpg" })
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
            Intent().putExtra("type", "resume").putParcelableArrayListExtra("list", names))
        // The names of the picked gallery items reach the page joined by "|".
        assertEquals("javascript:fn_ViewImage_Android('resume','a.jpg|b.jpg')", screen.url())
    }

    @Test
    fun anHttpErrorOnTheSiteShowsTheErrorPopup() {
        // The error popup appears only when ENABLE_ERROR_POPUP is true.
        AlertDialogHelper.getInstance()!!.setAppPreferences(app, "ENABLE_ERROR_POPUP", true)
        val screen = open()
        val popup = screen.binding().errorPopup
        fun error(url: String) = shadowOf(screen.page()).webViewClient.onReceivedHttpError(screen.page(),
            request(url), WebResourceResponse("text/html", "utf-8", 500, "Server Error", emptyMap(), null))

        // An HTTP error from another host leaves the popup hidden. Only errors from the site's own
        // pages raise it.
        error("https://ads.example/banner")
        later(500)
        assertEquals(View.GONE, popup.layout.visibility)

        error("http://m.careers.example/Job/List")
        later(500)
        assertEquals(View.VISIBLE, popup.layout.visibility)
        assertEquals(app.getString(R.string.inconvenience_using_service), popup.title.text)
        // Retry hides the popup and reloads the failed URL in the main page.
        popup.retryButton.performClick()
        later(500)
        assertEquals(View.GONE, popup.layout.visibility)
        assertEquals("http://m.careers.example/Job/List", screen.url())

        error("http://m.careers.example/Job/List")
        later(500)
        // Closing the popup instead finishes the activity.
        popup.closeButton.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backKeyExitAlertBottomBarAndMapReturn() {
        val prefs = AlertDialogHelper.getInstance()!!
        prefs.setAppPreferences(app, "PREFERENCE_APP_FINISH_URL", "http://m.careers.example/AppFinish")
        prefs.setAppPreferences(app, "n_otj_flag", "Y")
        val screen = open()
        val alert = screen.binding().appFinish
        // The exit alert's WebView loads PREFERENCE_APP_FINISH_URL as soon as the activity starts.
        assertEquals("http://m.careers.example/AppFinish", shadowOf(alert.webView).lastLoadedUrl)
        // The first back shows the exit alert. A second back hides it again, as INVISIBLE rather
        // than GONE.
        screen.onBackPressed()
        assertEquals(View.VISIBLE, alert.layout.visibility)
        screen.onBackPressed()
        assertEquals(View.INVISIBLE, alert.layout.visibility)

        screen.findViewById<View>(R.id.navigation_home)!!.performClick()
        assertEquals(home, screen.url())
        // The home tab also reports the click MJA_1_1 to the server, exactly once.
        until { backend.clicks("MJA_1_1") == 1 }

        // The app takes over the MapList URL and opens OTJActivity for result. A MenuURL answer is
        // loaded with the common values added.
        shadowOf(screen.page()).webViewClient.shouldOverrideUrlLoading(screen.page(), "http://m.careers.example/OurTownJob/MapList")
        val map = shadowOf(screen).nextStartedActivityForResult
        assertEquals(OTJActivity::class.java.name, map.intent.component!!.className)
        shadowOf(screen).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("MenuURL", "http://m.careers.example/Job"))
        assertEquals("http://m.careers.example/Job?mid=$mid&$common", screen.url())

        screen.onBackPressed()
        // With the alert shown again, its close button finishes the app.
        alert.closeButton.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPagesFileInputGetsThePickedFileOrNullOnCancel() {
        val screen = open()
        val chrome = shadowOf(screen.page()).webChromeClient!!
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        val answers = mutableListOf<List<Uri>?>()
        fun choose(): Intent {
            // Each chooser records whatever its callback gets, a list of URIs or null.
            // onShowFileChooser must return true and start a picker with REQ_PICK.
            assertTrue(chrome.onShowFileChooser(screen.page(), { answers += it?.toList() }, params))
            return shadowOf(screen).nextStartedActivityForResult.also { assertEquals(REQ_PICK, it.requestCode) }.intent
        }

        val picker = choose()
        assertEquals("image/*", picker.type)
        val picked = Uri.parse("content://media/external/images/7")
        // The picked URI is parsed through the WebView provider, which withWebViewProvider
        // supplies for this one result.
        withWebViewProvider { shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked)) }
        assertEquals(listOf(listOf(picked)), answers)

        // Opening a chooser while one is pending answers the pending callback with null, so two
        // calls leave [picked, null].
        choose()
        val again = choose()
        assertEquals(listOf(listOf(picked), null), answers)
        // Cancelling the newest picker answers its callback with null as well.
        shadowOf(screen).receiveResult(again, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(picked), null, null), answers)
    }

    @Test
    fun drawerReturnUrlQuerylessNewWindowAndCallLinks() {
        val screen = open()
        val drawer = screen.findViewById<WebView>(R.id.left_web_view)!!
        val drawerJs = shadowOf(drawer).getJavascriptInterface(BaseJsBridge.NAME) as BaseJsBridge
        val version = AppUtils.versionName(app)
        // The drawer page's rUrl parameter is the main site's address with mid and version.
        assertEquals("http://m.worksearch.example/?mid=$mid&version=$version", Uri.parse(shadowOf(drawer).lastLoadedUrl).getQueryParameter("rUrl"))
        drawerJs.commendFromWeb("BUILDER=NEWWINDOW&Param1=/Notice")
        // From the drawer, NEWWINDOW resolves /Notice on m.worksearch.example and appends only
        // version.
        assertEquals("http://m.worksearch.example/Notice?version=$version", screen.next().getStringExtra("url"))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        drawerJs.commendFromWeb("PARTNER=LM&CMD=TEL&Param1=tel:0212345678")
        assertEquals(Intent.ACTION_DIAL, screen.next().action)
        // One TEL command starts exactly one activity.
        assertNull(screen.next())
        // With checkActivities(true), starting an intent no activity can handle fails, so TEL
        // shows error_not_support_email_phone as a toast.
        shadowOf(app).checkActivities(true) // a device without a dialer
        drawerJs.commendFromWeb("PARTNER=LM&CMD=TEL&Param1=tel:0212345678")
        assertTrue(ShadowToast.showedToast(app.getString(R.string.error_not_support_email_phone)))
    }

    /**
     * The host's WebView provider, which Robolectric lacks, for FileChooserParams.parseResult: it
     * gives the picked file's URI, as the WebView does for a single pick.
     */
    private fun withWebViewProvider(run: () -> Unit) {
        // Builds a dynamic proxy for a hidden android.webkit interface and passes each call's
        // method name and arguments to answer.
        fun proxy(name: String, answer: (String, Array<Any?>?) -> Any?) = Class.forName("android.webkit.$name").let {
            Proxy.newProxyInstance(it.classLoader, arrayOf(it)) { _, method, args -> answer(method.name, args) }
        }
        // Only parseFileChooserResult gets an answer: the data of its second argument, the result
        // intent, as a one-element array. Every other method gets null.
        val statics = proxy("WebViewFactoryProvider\$Statics") { method, args ->
            (args?.get(1) as Intent?)?.data?.let { arrayOf(it) }.takeIf { method == "parseFileChooserResult" }
        }
        val provider = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance").apply { isAccessible = true }
        // The proxy is put into WebViewFactory's static provider slot and cleared in finally, so
        // no later test finds it there.
        provider.set(null, proxy("WebViewFactoryProvider") { method, _ -> statics.takeIf { method == "getStatics" } })
        try { run() } finally { provider.set(null, null) }
    }

    /**
     * A main-frame GET without headers, enough for onReceivedHttpError to read the failing URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun exitAdLinksOnOtherHostsOpenOutside() {
        AlertDialogHelper.getInstance()!!.setAppPreferences(app, "PREFERENCE_APP_FINISH_URL", "http://m.careers.example/AppFinish")
        val screen = open()
        val ad = screen.binding().appFinish.webView
        // A link to another host opens outside, even when its query names the site's host, and the
        // main page stays on home.
        shadowOf(ad).webViewClient.shouldOverrideUrlLoading(ad, "https://ads.example/r?u=m.careers.example")
        assertEquals(Uri.parse("https://ads.example/r?u=m.careers.example"), screen.next().data)
        assertEquals(home, screen.url())
        shadowOf(ad).webViewClient.shouldOverrideUrlLoading(ad, "http://m.careers.example/Job/1")
        assertEquals("http://m.careers.example/Job/1", screen.url())
    }

    @Test
    fun locationIsAskedOnceAndApproximateLocationIsEnough() {
        val screen = open()
        screen.js().FN_GET_GPS_FOR_RESUME("1")
        // Without permission, the bridge asks for location under REQ_LOCATION_PERMISSION_WEB.
        // After both are denied it does not ask again, so the last request is the same object.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(REQ_LOCATION_PERMISSION_WEB, asked.requestCode)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertSame(asked, shadowOf(screen).lastRequestedPermission)

        // the site's geolocation, answered with approximate location only
        val answers = mutableListOf<Boolean>()
        val site = GeolocationPermissions.Callback { _, allow, _ -> answers += allow }
        val other = open()
        val chrome = shadowOf(other.page()).webChromeClient!!
        chrome.onGeolocationPermissionsShowPrompt("http://m.careers.example", site)
        // Fine location is denied and coarse granted, yet the site's prompt is still answered with
        // allow. The second prompt, with coarse already held, is allowed too.
        other.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("http://m.careers.example", site)
        assertEquals(listOf(true, true), answers)
    }

    @Test
    fun aNewWindowOpensInTheViewerAndAsksTheWebViewForNone() {
        val screen = open()
        // A WebView that gives a main-looper handler and puts the link URL into the href message
        // at once, enough for onCreateWindow to read it.
        val link = object : WebView(screen) {
            override fun getHandler() = Handler(Looper.getMainLooper())
            override fun requestFocusNodeHref(msg: Message?) = msg!!.data.putString("url", "http://m.careers.example/Notice")
        }
        // onCreateWindow returns false, creating no WebView, and opens the link in a new activity
        // through the url extra.
        assertFalse(shadowOf(screen.page()).webChromeClient!!.onCreateWindow(link, false, true, Message()))
        assertEquals("http://m.careers.example/Notice", screen.next().getStringExtra("url"))
    }
}
