/*
 * Exercises HomeActivity under Robolectric against one BackendServer started for the whole class,
 * whose address each test publishes through the backend.url system property. Tests start the
 * screen with the extras SplashActivity passes, then act as its pages would. They invoke methods
 * on the JavaScript bridge by reflection, call the WebView clients directly, and feed activity
 * results and permission answers through the shadows. The main looper moves only when idle or
 * await drives it. Assertions read the URLs the web views loaded, the intents the activity
 * started, dialogs, preferences and what the backend recorded.
 */
package com.beltabex.findalljob.views.home

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import com.beltabex.findalljob.OTJActivity
import com.beltabex.findalljob.R
import com.beltabex.findalljob.dto.MediaData
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.views.GalleryFolderListActivity
import com.beltabex.findalljob.views.WebViewActivity
import com.beltabex.findalljob.views.WebViewTitleActivity
import com.beltabex.findalljob.views.setting.SettingActivity
import com.igaworks.v2.core.AdBrixRm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import unnamed.AlertDialogHelper
import unnamed.AppConstants
import unnamed.AppUtils
import unnamed.BaseJsBridge
import unnamed.DeviceUtil
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AlertDialogHelper.getInstance()!!
    private val ssid by lazy { DeviceUtil.getSSID(app) }
    /**
     * The query suffix the main site's URLs are expected to gain: mid=<id>&osversion=<SDK
     * level>&version=<version name>, joined with ? on a query-less URL and with & otherwise.
     */
    private val params by lazy { "mid=$ssid&osversion=${Build.VERSION.SDK_INT}&version=${AppUtils.versionName(app)}" }

    @Before
    fun backend() {
        // Reset before each test, because system properties outlive a test and the camera test
        // points this one at a dead port.
        System.setProperty("backend.url", backend.baseUrl())
    }

    /** Started as SplashActivity.moveToHome starts it, with its extras. */
    private fun start(vararg extras: Pair<String, String?>): HomeActivity {
        val intent = Intent(app, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Every key SplashActivity may pass is first put as a null string, so the screen sees each
        // one present but empty unless an argument below overrides it.
        for (key in listOf("deeplink", "PushTarget", "PushIdx", "PushType", "LinkUrl", "COACH_MARK01", "COACH_MARK02", "COACH_MARK03"))
            intent.putExtra(key, null as String?)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() runs create, start, postCreate, resume and visible, so the screen's start-up
        // loads have been issued on return.
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    private fun Activity.web(id: Int = R.id.web_view): WebView = v(id)
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!
    /**
     * An empty string when nothing has loaded, so equality and startsWith checks fail by value,
     * not by a null.
     */
    private val WebView.loaded: String get() = shadowOf(this).lastLoadedUrl ?: ""

    /**
     * Runs main-looper tasks due within ms of virtual time; with 0 only those already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** What the page does: calls a method of the object the screen registered as BaseJsBridge.NAME. */
    private fun WebView.js(method: String, vararg args: String) {
        val bridge = shadowOf(this).getJavascriptInterface(BaseJsBridge.NAME)
        // Matched on name and argument count only, so every argument goes as a String;
        // isAccessible allows a call into a bridge class that is not public.
        bridge.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
            .apply { isAccessible = true }.invoke(bridge, *args)
        // Runs what the bridge posted to the main looper, which is where a page's call reaches the
        // UI.
        idle()
    }

    private fun await(what: String, done: () -> Boolean) {
        // Polls for up to 10 s of wall time, idling the looper every 20 ms so posted work
        // proceeds; the final assert reads done() once more and fails with the label.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertTrue("timed out: $what", done())
    }

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /** The drawer as it stands once its slide has run (Robolectric does not draw). */
    private fun Activity.drawerShown(): Boolean {
        val drawer = v<DrawerLayout>(R.id.drawer_layout)
        // Twenty rounds of 50 ms, each followed by computeScroll, step the drawer's slide to its
        // end; isDrawerVisible then reports where it stopped.
        repeat(20) { idle(50); drawer.computeScroll() }
        return drawer.isDrawerVisible(GravityCompat.START)
    }

    /** The main page has loaded (WebView history no longer empty). */
    private fun HomeActivity.pageLoaded() = shadowOf(web()).pushEntryToHistory(web().loaded)

    @Test
    fun startLoadsMainPageDrawerPageAndPlainExitAlert() {
        // With the Play services package present, starting the screen also registers push, which
        // the await below sees at the backend.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        val home = start()
        assertEquals("https://m.careerhub.example?$params", home.web().loaded)
        assertTrue(home.web(R.id.left_web_view).loaded.startsWith("https://m.jobportal.example/Main/LeftDrawer?mid=$ssid&version="))
        assertEquals("ok", prefs.getAppPreferences(app, "coach_mark", ""))
        await("push registration") { backend.pushSettings(ssid).isNotEmpty() }
        assertEquals(View.GONE, home.v<View>(R.id.ll_app_finish_webView_layout).visibility)
        // The banner's parent is expected to be INVISIBLE, not GONE, when no exit page is set.
        assertEquals(View.INVISIBLE, (home.v<View>(R.id.bannerLayout).parent as View).visibility)
    }

    @Test
    fun deepLinkCoachMarkAndPushTargetOpenWhereTheyPoint() {
        // This link already has a query, so the expected URL adds params after &: idx=7&mid=….
        var home = start("deeplink" to "https://m.careerhub.example/Ad/View?idx=7")
        home.pageLoaded()
        idle(500)
        assertEquals("https://m.careerhub.example/Ad/View?idx=7&$params", home.web().loaded)

        // coach_mark is an extra outside start's preset keys; its URL gains params after ? because
        // it has no query.
        home = start("coach_mark" to "https://m.careerhub.example/Resume")
        home.pageLoaded()
        idle(500)
        assertEquals("https://m.careerhub.example/Resume?$params", home.web().loaded)

        // PushTarget self loads LinkUrl in the main view; idle(2000) gives a delayed load time to
        // run.
        home = start("PushTarget" to "self", "LinkUrl" to "https://m.careerhub.example/Push/1")
        idle(2000)
        assertEquals("https://m.careerhub.example/Push/1?$params", home.web().loaded)

        // inneropen opens LinkUrl in WebViewTitleActivity instead, with params added to the url
        // extra.
        home = start("PushTarget" to "inneropen", "LinkUrl" to "https://m.careerhub.example/Push/2")
        idle(2000)
        val viewer = home.next()
        assertEquals(WebViewTitleActivity::class.java.name, viewer.component!!.className)
        assertEquals("https://m.careerhub.example/Push/2?$params", viewer.getStringExtra("url"))
    }

    @Test
    fun mapLinkOpensMapAndItsMenuUrlLoadsOnReturn() {
        prefs.setAppPreferences(app, "n_otj_flag", "Y")
        val home = start()
        val web = home.web()
        // Only with n_otj_flag set to Y is this link expected to be consumed, shown by the true
        // return, and to start OTJActivity for a result.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://m.careerhub.example/OurTownJob/MapList"))
        val map = shadowOf(home).nextStartedActivityForResult
        assertEquals(OTJActivity::class.java.name, map.intent.component!!.className)
        // The map screen's MenuURL result is loaded in the main view with params appended.
        shadowOf(home).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("MenuURL", "https://m.careerhub.example/Menu"))
        assertEquals("https://m.careerhub.example/Menu?$params", web.loaded)
    }

    @Test
    fun newWindowsOpenInTheViewerOrOutside() {
        val home = start()
        val chrome = shadowOf(home.web()).webChromeClient
        // the page's link as WebView.requestFocusNodeHref reports it
        fun open(href: String) = chrome.onCreateWindow(object : WebView(home) {
            override fun getHandler() = Handler(Looper.getMainLooper())
            override fun requestFocusNodeHref(msg: Message?) = msg!!.data.putString("url", href)
        }, false, true, null)

        // false means no new window is made: an outside host goes to an ACTION_VIEW intent, the
        // site's own host to the viewer's url extra unchanged.
        assertFalse(open("https://www.example.org/page"))
        assertEquals(Uri.parse("https://www.example.org/page"), home.next().data)
        assertFalse(open("https://m.careerhub.example/Ad/1"))
        assertEquals("https://m.careerhub.example/Ad/1", home.next().getStringExtra("url"))
    }

    @Test
    fun pageCommandsReachTheirScreens() {
        val home = start()
        val web = home.web()
        // commendFromWeb takes query-style commands: BUILDER or PARTNER with CMD picks the action,
        // and Param1 and Param2 carry its arguments.
        web.js("commendFromWeb", "BUILDER=FUNC&LOADER=CAPTURE")
        home.next().let {
            assertEquals(CaptureActivity::class.java.name, it.component!!.className)
            // capture=y is placed before params on the main site's query-less URL.
            assertEquals("https://m.careerhub.example?capture=y&$params", it.getStringExtra("url"))
        }
        // A path in Param1 that the test expects to open SettingActivity, with Param2 passed as
        // cuid.
        web.js("commendFromWeb", "BUILDER=NEWWINDOW&Param1=/Service/Set&Param2=cu7")
        home.next().let {
            assertEquals(SettingActivity::class.java.name, it.component!!.className)
            assertEquals("cu7", it.getStringExtra("cuid"))
        }
        web.js("commendFromWeb", "BUILDER=NEWWINDOW&Param1=/Ad/View?idx=1")
        home.next().let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // Another path is resolved against the other host and, since it has a query, gains
            // only &version=….
            assertEquals("https://m.jobportal.example/Ad/View?idx=1&version=${AppUtils.versionName(app)}", it.getStringExtra("url"))
        }
        web.js("commendFromWeb", "BUILDER=WEBVIEW&Param1=https://m.careerhub.example/Notice")
        assertEquals("https://m.careerhub.example/Notice", home.next().getStringExtra("url"))
        web.js("commendFromWeb", "BUILDER=BROWSER&Param1=https://www.example.org")
        assertEquals(Intent.ACTION_VIEW, home.next().action)
        web.js("commendFromWeb", "BUILDER=MAIN&Param1=/Main/Job")
        // MAIN and LEFTDRAWER load their path on that host with nothing appended.
        assertEquals("https://m.jobportal.example/Main/Job", web.loaded)
        web.js("commendFromWeb", "BUILDER=LEFTDRAWER&Param1=/Main/LeftMenu")
        assertEquals("https://m.jobportal.example/Main/LeftMenu", home.web(R.id.left_web_view).loaded)
        web.js("commendFromWeb", "BUILDER=PUSHAI&Param1=Y")
        // PUSHAI stores Param1 as the match-notification preference.
        assertEquals("Y", prefs.getAppPreferences(app, "PREPERENCES_SETTING_MATCH", ""))
        web.js("commendFromWeb", "PARTNER=LM&CMD=TEL&Param1=tel:0212345678")
        // A tel: link opens the dialer with ACTION_DIAL; no call is placed.
        assertEquals(Intent.ACTION_DIAL, home.next().action)
    }

    @Test
    fun drawerPageOpensAndClosesTheDrawerAndLogsReachAnalytics() {
        val home = start()
        // Opened from the drawer's page and closed from the main page: both pages control the same
        // drawer.
        home.web(R.id.left_web_view).js("commendFromWeb", "PARTNER=LM&CMD=OPEN")
        assertTrue(home.drawerShown())
        home.web().js("commendFromWeb", "PARTNER=LM&CMD=CLOSE")
        assertFalse(home.drawerShown())

        AdBrixRm.events.clear()
        // Param1 and Param2 are joined with an underscore: search and job give search_job, sent
        // with os and the device id as attributes.
        home.web().js("setSelvedexLog", "Param1=search&Param2=job")
        assertEquals("search_job", AdBrixRm.events.last().name)
        assertEquals(mapOf("os" to "android", "id" to ssid), AdBrixRm.events.last().attrs)
        home.web(R.id.left_web_view).js("sendLog", """{"event_name":"menu_open","properties":{"from":"drawer"}}""")
        // sendLog's event arrives later, so it is polled for by name instead of read as the last
        // event.
        await("sendLog") { AdBrixRm.events.any { it.name == "menu_open" } }
    }

    @Test
    fun gpsForResumeAsksTermsThenPermissionThenSendsTheLocation() {
        // time = 1 shows up as the last argument of the page call asserted below.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.5; longitude = 127.0; time = 1 })
        val home = start()
        home.web().js("FN_GET_GPS_FOR_RESUME", "")
        // The terms dialog comes before any permission request; agreeing stores LOC_SERVICE_CHECK
        // and then asks for fine location.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_agree)!!.performClick()
        assertTrue(prefs.getAppPreferences(app, "LOC_SERVICE_CHECK", false))
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(home).lastRequestedPermission.requestedPermissions[0])

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Request code 2 is the location request; both permissions granted lead to the page call
        // and a location log at the backend.
        home.onRequestPermissionsResult(2, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        idle()
        assertEquals("javascript:AppConvertAreaDaumApi('37.5','127.0', '$ssid', '1')", home.web().loaded)
        await("location log") { backend.requests().any { it.contains("js_AppSaveLocationInfoUseLog.ashx") } }

        // The same request code with both denied is expected to show an alert asking for location
        // access.
        home.onRequestPermissionsResult(2, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(home.getString(R.string.permission_ask_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun localAgreeAnswersThePageAndAppSettingOpensDetails() {
        val home = start()
        val web = home.web()
        web.js("FN_GET_LOCALAGREE_FOR_RECOMMEND", "")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_disagree)!!.performClick()
        assertEquals("javascript:AppLocalAgree('N')", web.loaded)

        web.js("FN_GET_LOCALAGREE_FOR_RECOMMEND", "")
        val terms = ShadowDialog.getLatestDialog()
        // The terms button opens the terms page in a viewer while the dialog stays up, so the same
        // dialog can be agreed after.
        terms.findViewById<View>(R.id.btn_terms)!!.performClick()
        assertEquals("https://member.careerhub.example/stipulation/Local.asp", home.next().getStringExtra("url"))
        terms.findViewById<View>(R.id.btn_agree)!!.performClick()
        assertEquals("javascript:AppLocalAgree('Y')", web.loaded)

        web.loadUrl("https://m.careerhub.example/Recommend")
        // Once agreed, a later call answers Y at once with no dialog, even after the page has
        // changed.
        web.js("FN_GET_LOCALAGREE_FOR_RECOMMEND", "")
        assertEquals("javascript:AppLocalAgree('Y')", web.loaded)

        web.js("FN_SHOW_APP_SETTING", "")
        home.next().let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            // Details settings for this app's own package.
            assertEquals(Uri.parse("package:com.beltabex.findalljob"), it.data)
        }
    }

    @Test
    fun cameraPhotoIsTurnedUploadedAndRetriedAfterAFailure() {
        val home = start()
        // setMessage sets FILE_UPLOAD_REG to 0; item 0 of the choice dialog is the camera.
        home.web().js("setMessage", "company", "1")
        assertEquals(0, AppConstants.FILE_UPLOAD_REG)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val camera = shadowOf(home).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val uri = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo's output URI comes from the app's FileProvider authority.
        assertEquals("com.beltabex.findalljob.provider", uri.authority)

        // the camera app writes a landscape photo taken with the phone turned (EXIF 90°)
        val photo = File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!)
        photo.outputStream().use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // EXIF orientation 6 means the picture must be turned 90° clockwise to show upright, so
        // the 80×40 image should come out taller than wide.
        ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }

        // The upload is expected to read backend.url at each attempt, so resetting it before the
        // retry lets the second try reach the backend.
        System.setProperty("backend.url", "http://127.0.0.1:9/") // nothing listens: the upload fails
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null)
        await("retry dialog") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == home.getString(R.string.picture_fail_file_upload) }

        System.setProperty("backend.url", backend.baseUrl())
        // The retry dialog's positive button starts the upload again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("page told") { home.web().loaded.startsWith("javascript:fn_ViewImage_Android('company','") }
        // The backend assigns the stored name, and the page is told that name.
        val name = backend.uploadedNames().last()
        assertEquals("javascript:fn_ViewImage_Android('company','$name')", home.web().loaded)
        assertTrue(backend.requests().any { it.startsWith("POST /Advertiser/CompanyImageUpload") })
        val uploaded = BitmapFactory.decodeFile(backend.uploadDir().resolve(name).toString())
        // Taller than wide proves the rotation was applied before upload: 80×40 becomes 40×80.
        assertTrue(uploaded.height > uploaded.width)
        // The local camera file is expected to be removed once uploaded.
        assertFalse(photo.exists())
    }

    @Test
    fun galleryPicksComeBackToThePage() {
        val home = start()
        // setResume sets FILE_UPLOAD_REG to 2; item 1 of the dialog is the gallery, which first
        // needs READ_MEDIA_IMAGES.
        home.web().js("setResume", "resume", "3", "360", "640")
        assertEquals(2, AppConstants.FILE_UPLOAD_REG)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(READ_MEDIA_IMAGES, shadowOf(home).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        // Request code 3 answers the gallery permission; granting it opens
        // GalleryFolderListActivity for a result.
        home.onRequestPermissionsResult(3, arrayOf(READ_MEDIA_IMAGES), intArrayOf(PERMISSION_GRANTED))
        val gallery = shadowOf(home).nextStartedActivityForResult
        assertEquals(GalleryFolderListActivity::class.java.name, gallery.intent.component!!.className)
        // The gallery intent is expected to carry type, maxCount 1 and the two window sizes, all
        // as strings.
        assertEquals(listOf("resume", "1", "360", "640"), listOf("type", "maxCount", "winWidth", "winHeight").map { gallery.intent.getStringExtra(it) })

        val picked = arrayListOf(MediaData().apply { name = "a.jpg" }, MediaData().apply { name = "b.jpg" })
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().putExtra("type", "resume").putParcelableArrayListExtra("list", picked))
        // Picked file names are joined with | in the single page call: a.jpg|b.jpg.
        assertEquals("javascript:fn_ViewImage_Android('resume','a.jpg|b.jpg')", home.web().loaded)

        // with the permission already given, the gallery opens at once
        home.web().js("setMessageReg", "ad", "1")
        // setMessageReg sets FILE_UPLOAD_REG to 1.
        assertEquals(1, AppConstants.FILE_UPLOAD_REG)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(GalleryFolderListActivity::class.java.name, shadowOf(home).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun fileInputGetsTheChosenUrisOrNull() {
        // The chooser is opened only with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val home = start()
        val web = home.web()
        val answers = mutableListOf<Array<Uri>?>()
        // The callback records each answer, so answers[0] and answers[1] hold the two rounds;
        // params is null.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { answers.add(it) }, null)
        val chooser = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // two files picked (a single one goes through FileChooserParams.parseResult, which needs a real WebView)
        val picked = ClipData.newRawUri("", Uri.parse("content://media/1")).apply { addItem(ClipData.Item(Uri.parse("content://media/2"))) }
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        // Both clip items come back, in order, as one array.
        assertEquals(listOf(Uri.parse("content://media/1"), Uri.parse("content://media/2")), answers.single()!!.toList())

        shadowOf(web).webChromeClient.onShowFileChooser(web, { answers.add(it) }, null)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled chooser answers with null rather than an empty array.
        assertNull(answers[1])
    }

    @Test
    fun bottomBarBackKeyAndExitAlert() {
        // With an exit-page URL stored, the exit web view loads it at start and the banner is
        // GONE.
        prefs.setAppPreferences(app, "PREFERENCE_APP_FINISH_URL", "https://m.careerhub.example/Ad/Finish")
        val home = start()
        val web = home.web()
        val alert = home.v<View>(R.id.ll_app_finish_webView_layout).parent as View
        assertEquals("https://m.careerhub.example/Ad/Finish", home.web(R.id.wv_app_finish_webview).loaded)
        assertEquals(View.GONE, home.v<View>(R.id.bannerLayout).visibility)

        home.v<View>(R.id.navigation_home).performClick()
        // The home button clears history before loading the main page.
        assertTrue(shadowOf(web).wasClearHistoryCalled())
        assertEquals("https://m.careerhub.example?$params", web.loaded)
        home.v<View>(R.id.navigation_refresh).performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        // Two history entries let the back and forward buttons act.
        shadowOf(web).pushEntryToHistory("https://m.careerhub.example/A")
        shadowOf(web).pushEntryToHistory("https://m.careerhub.example/B")
        home.v<View>(R.id.navigation_back).performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        home.v<View>(R.id.navigation_foward).performClick()
        assertEquals(1, shadowOf(web).goForwardInvocations)
        home.v<View>(R.id.navigation_top).performClick()
        // Each of the five bottom-bar buttons pressed above is expected to report its own click
        // code to the backend.
        for (code in listOf("MJA_1_1", "MJA_1_2", "MJA_1_3", "MJA_1_4", "MJA_1_5"))
            await("click $code") { backend.clicks(code) >= 1 }

        home.web(R.id.left_web_view).js("commendFromWeb", "PARTNER=LM&CMD=OPEN")
        assertTrue(home.drawerShown())
        // The back key first closes an open drawer, then goes back in the web view, which makes
        // goBackInvocations 2 with the earlier button press.
        home.onBackPressed()
        assertFalse(home.drawerShown())
        home.onBackPressed()
        assertEquals(2, shadowOf(web).goBackInvocations)

        // Once the web view has been stepped back, the next back key shows the exit alert, and the
        // one after hides it; no hides it too, yes finishes the screen.
        home.onBackPressed()
        assertEquals(View.VISIBLE, alert.visibility)
        home.onBackPressed()
        assertEquals(View.INVISIBLE, alert.visibility)
        home.onBackPressed()
        home.v<View>(R.id.btn_app_finish_no).performClick()
        assertEquals(View.INVISIBLE, alert.visibility)
        home.onBackPressed()
        home.v<View>(R.id.btn_app_finish_yes).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun exitAdLinksLoadInTheMainPageOnlyFromTheSitesHosts() {
        prefs.setAppPreferences(app, "PREFERENCE_APP_FINISH_URL", "https://m.careerhub.example/Ad/Finish")
        val home = start()
        val ad = home.web(R.id.wv_app_finish_webview)
        shadowOf(ad).webViewClient.shouldOverrideUrlLoading(ad, "https://ads.example/go?to=m.careerhub.example")
        // A link to another host opens outside and sends the main view back to its start URL, even
        // though its query names the site.
        assertEquals(Uri.parse("https://ads.example/go?to=m.careerhub.example"), home.next().data)
        assertEquals("https://m.careerhub.example?$params", home.web().loaded)
        shadowOf(ad).webViewClient.shouldOverrideUrlLoading(ad, "https://m.careerhub.example/Ad/7")
        // A link on the site's host loads in the main view as is, without params.
        assertEquals("https://m.careerhub.example/Ad/7", home.web().loaded)
    }

    @Test
    fun locationCallsOnThePagesThreadShowTheTerms() {
        val home = start()
        val bridge = shadowOf(home.web()).getJavascriptInterface(BaseJsBridge.NAME)
        for (method in listOf("FN_GET_GPS_FOR_RESUME", "FN_GET_LOCALAGREE_FOR_RECOMMEND")) {
            // WebView calls the bridge on its own JavaBridge thread
            val call = bridge.javaClass.getMethod(method, String::class.java).apply { isAccessible = true }
            // WebView calls the bridge on its own thread, so the call runs on a new thread and is
            // joined before idle runs what it posted.
            Thread { call.invoke(bridge, "") }.apply { start(); join() }
            idle()
            val terms = ShadowDialog.getLatestDialog()
            assertTrue(terms.isShowing)
            // Closed so the next round's getLatestDialog finds a fresh dialog.
            terms.findViewById<View>(R.id.btn_close)!!.performClick()
        }
    }

    @Test
    fun approximateLocationAloneAnswersTheSitesGeolocation() {
        // Only coarse location is granted, and the site's geolocation request is still expected to
        // be allowed.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        val home = start()
        var allowed: Boolean? = null
        shadowOf(home.web()).webChromeClient.onGeolocationPermissionsShowPrompt("https://m.careerhub.example",
            GeolocationPermissions.Callback { _, allow, _ -> allowed = allow })
        assertEquals(true, allowed)
    }

    @Test
    fun drawerReturnUrlQuerylessNewWindowAndCallLinks() {
        val home = start()
        val drawer = home.web(R.id.left_web_view)
        val version = AppUtils.versionName(app)
        // The drawer URL's rUrl parameter holds the main site's address with mid and version.
        assertEquals("https://m.jobportal.example/?mid=$ssid&version=$version", Uri.parse(drawer.loaded).getQueryParameter("rUrl"))
        drawer.js("commendFromWeb", "BUILDER=NEWWINDOW&Param1=/Ad/List")
        // A drawer path has no query, so version is added after ?.
        assertEquals("https://m.jobportal.example/Ad/List?version=$version", home.next().getStringExtra("url"))
        drawer.js("commendFromWeb", "PARTNER=LM&CMD=TEL&Param1=tel:0212345678")
        assertEquals(Intent.ACTION_DIAL, home.next().action)
        // Exactly one activity was started for the TEL command.
        assertNull(shadowOf(home).nextStartedActivity)
        // With checkActivities(true), starting an intent nothing resolves throws, which the screen
        // is expected to turn into the error toast.
        shadowOf(app).checkActivities(true) // a device without a dialer
        drawer.js("commendFromWeb", "PARTNER=LM&CMD=TEL&Param1=tel:0212345678")
        assertTrue(ShadowToast.showedToast(app.getString(R.string.error_not_support_email_phone)))
    }

    companion object {
        /**
         * Started once on a free port (0) in the companion, so it outlives the per-test instances
         * JUnit makes and every test shares it.
         */
        val backend: BackendServer by lazy { BackendServer.start(0) }
    }
}
