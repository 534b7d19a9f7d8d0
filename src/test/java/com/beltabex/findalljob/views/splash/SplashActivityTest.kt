package com.beltabex.findalljob.views.splash

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import androidx.core.app.NotificationCompat
import com.beltabex.findalljob.BackendRule
import com.beltabex.findalljob.forgetDatabases
import com.beltabex.findalljob.R
import com.beltabex.findalljob.di.AppModule
import com.beltabex.findalljob.views.CoachMarkActivity
import com.beltabex.findalljob.views.EventPopupActivity
import com.beltabex.findalljob.views.ServerCloseActivity
import com.beltabex.findalljob.views.home.HomeActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.AlertDialogHelper
import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.PushEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit

/** The start from the launcher intent, with the remote-config file and the backend stand-in set per test. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AlertDialogHelper.getInstance()!!
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        forgetDatabases()
        // Every test starts from the default config file; a later config(...) call replaces it.
        config()
    }

    @After
    fun tearDown() {
        // System properties outlive a test, so this one is cleared for the next.
        System.clearProperty("appupdate.available")
    }

    /** The default remote-config file with these values changed. */
    private fun config(vararg values: Pair<String, Any>) {
        // Relative to the working folder of the test run.
        val json = JsonParser.parseString(File("stubs/data/remote_config.json").readText()).asJsonObject
        // Every value is stored as its string: true becomes "true", a JsonObject its JSON text.
        values.forEach { (k, v) -> json.addProperty(k, v.toString()) }
        // A new file per call, removed when the JVM exits.
        val file = File.createTempFile("remote_config", ".json").apply { deleteOnExit(); writeText(json.toString()) }
        System.setProperty("remoteconfig.file", file.path)
    }

    private fun launcherIntent(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The activity comes from the manifest's launcher entry, not a fixed class.
        return main.setClassName(app, app.packageManager.resolveActivity(main, 0)!!.activityInfo.name)
    }

    /** A start after the guide was confirmed and notifications allowed once. */
    private fun seen(coachMarks: Boolean = true) {
        AppPreferences(app).setFlag(2, true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        if (coachMarks) prefs.setAppPreferences(app, "coach_mark", "ok")
    }

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after 15 s without failing; the caller's assert or !! reports it.
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round moves the main looper on 100 ms and lets background threads run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /** Room refuses the main thread. */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun start(intent: Intent = launcherIntent()): Activity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    private fun next(activity: Activity): Intent {
        var found: Intent? = null
        // the system's permission prompt is started too: skipped
        idleUntil {
            // Drains the started activities; those before the first one with a component are
            // discarded.
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            found != null
        }
        return found!!
    }

    private fun dialog(): AlertDialog {
        // After a timeout, a latest dialog that is not an AlertDialog fails the cast below.
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun firstStartConfirmsGuideAsksNotificationsAndShowsCoachMarks() {
        val activity = start()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The guide is confirmed before notifications are asked for.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button)!!.performClick()
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0])
        // The permission answer is delivered directly, as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val intent = next(activity)
        assertEquals(CoachMarkActivity::class.java.name, intent.component!!.className)
        assertEquals("https://m.careerhub.example/Recruit/Today", intent.getStringExtra("COACH_MARK02"))
        assertTrue(AppPreferences(app).isFlagSet(2))
        assertEquals("Y", prefs.getAppPreferences(app, "PREPERENCES_SETTING_NOTI", ""))
    }

    @Test
    fun anInterruptedNotificationRequestStillGoesOn() {
        AppPreferences(app).setFlag(2, true)
        val activity = start()
        idleUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Empty arrays are what an interrupted request returns.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(), intArrayOf())
        assertEquals(CoachMarkActivity::class.java.name, next(activity).component!!.className)
    }

    @Test
    fun coachMarkPanelOpensHomeWithItsUrl() {
        val intent = Intent(app, CoachMarkActivity::class.java).putExtra("COACH_MARK02", "https://m.careerhub.example/Recruit/Today")
        val activity = Robolectric.buildActivity(CoachMarkActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.ConstraintLayout2)!!.performClick()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("https://m.careerhub.example/Recruit/Today", home.getStringExtra("coach_mark"))

        // an event popup waiting comes first, with the popup's extras; skip hands on no URL
        val popup = Robolectric.buildActivity(CoachMarkActivity::class.java, Intent(intent).putExtra("popupType", "POPUP")
            .putExtra("popupUrl", "https://m.careerhub.example/Event/Popup")).setup().get()
        popup.findViewById<View>(R.id.btn_coach_skip)!!.performClick()
        val next = shadowOf(popup).nextStartedActivity
        assertEquals(EventPopupActivity::class.java.name, next.component!!.className)
        assertEquals("https://m.careerhub.example/Event/Popup", next.getStringExtra("popupUrl"))
        // With no coach-mark URL the extra is an empty string, not missing.
        assertEquals("", next.getStringExtra("coach_mark"))
    }

    @Test
    fun offlineShowsErrorPopupWhoseCloseRestarts() {
        seen()
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Kept so the network can be restored before the close.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // No active network means offline.
        cm.setActiveNetworkInfo(null)
        val activity = start() as SplashActivity
        val popup = activity.mBindingActivity.layoutPopupError
        idleUntil { popup.layoutPopupError.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.error_popup_network_title), popup.textTitle.text)

        // Back online first, so the restart gets past the check and on to Home.
        cm.setActiveNetworkInfo(online)
        popup.buttonClose.performClick()
        assertEquals(HomeActivity::class.java.name, next(activity).component!!.className)
    }

    @Test
    fun serverCloseOpensServerCloseWithItsTexts() {
        seen()
        config("SERVER_CLOSE" to true, "SERVER_CLOSE_INFO" to JsonObject().apply {
            addProperty("name", "정기 점검"); addProperty("during", "02:00 ~ 06:00"); addProperty("desc", "점검 중입니다")
        })
        val intent = next(start())
        assertEquals(ServerCloseActivity::class.java.name, intent.component!!.className)
        // The name keeps its JSON quotes.
        assertEquals("\"정기 점검\"", intent.getStringExtra("name"))

        // a notice without its description
        config("SERVER_CLOSE" to true, "SERVER_CLOSE_INFO" to JsonObject().apply {
            addProperty("name", "정기 점검"); addProperty("during", "02:00 ~ 06:00")
        })
        val short = next(start())
        assertEquals(ServerCloseActivity::class.java.name, short.component!!.className)
        // A missing desc is sent as an empty string.
        assertEquals("", short.getStringExtra("desc"))
    }

    @Test
    fun minSdkDialogThenNextScreen() {
        seen()
        // 99 is above any SDK these tests run on, so the dialog shows.
        config("MIN_SDK_VERSION" to 99)
        val activity = start()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(HomeActivity::class.java.name, next(activity).component!!.className)
    }

    @Test
    fun forcedUpdateDialogFinishes() {
        seen()
        System.setProperty("appupdate.available", "5")
        config("VERSION" to 5, "COMPULSION_UPDATE_VERSION" to 5, "COMPULSION_UPDATE" to true)
        val activity = start()
        val dialog = dialog()
        assertEquals(app.getString(R.string.app_finish), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs what the tap posted before checking isFinishing.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun popupOpensEventPopupUnlessClosedToday() {
        seen()
        config("POPUP_TYPE" to "POPUP", "POPUP_URL" to "https://m.careerhub.example/Event/Popup")
        val intent = next(start())
        assertEquals(EventPopupActivity::class.java.name, intent.component!!.className)
        assertEquals("https://m.careerhub.example/Event/Popup", intent.getStringExtra("popupUrl"))

        prefs.setAppPreferences(app, "today_close", true)
        // Closed today only counts with today's date stored beside it.
        prefs.setAppPreferences(app, "current_date", DateUtils.getToday("yyyy-MM-dd"))
        assertEquals(HomeActivity::class.java.name, next(start()).component!!.className)

        // a type this version doesn't know: home
        config("POPUP_TYPE" to "BANNER", "POPUP_URL" to "https://m.careerhub.example/Event/Banner")
        assertEquals(HomeActivity::class.java.name, next(start()).component!!.className)
    }

    @Test
    fun installPopupUntilStoppedAndFirstStartAsksForTheLinkedJob() {
        seen()
        config("POPUP_TYPE" to "INSTALLPOPUP", "POPUP_URL" to "https://m.careerhub.example/Event/Install")
        assertEquals(EventPopupActivity::class.java.name, next(start()).component!!.className)
        // Once this is set, the install popup stops and Home follows.
        prefs.setAppPreferences(app, "FIRST_INSTALL_STOP", "1")
        assertEquals(HomeActivity::class.java.name, next(start()).component!!.className)

        // coach marks not seen yet, a deep link waiting: "yes" skips them for the job
        prefs.setAppPreferences(app, "coach_mark", "")
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("findalljob://open?https://m.careerhub.example/Recruit/View?no=3"))
            .setClass(app, SplashActivity::class.java))
        val question = dialog()
        assertEquals(app.getString(R.string.msg_go_job_detail), shadowOf(question).message)
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val home = next(activity)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("https://m.careerhub.example/Recruit/View?no=3", home.getStringExtra("deeplink"))
    }

    @Test
    fun unreadableRemoteConfigShowsTheToastAndTheServicePopupWhichATouchOutsideCloses() {
        seen()
        // A file that does not exist.
        System.setProperty("remoteconfig.file", "stubs/data/missing.json")
        val activity = start() as SplashActivity
        val popup = activity.mBindingActivity.layoutPopupError
        idleUntil { popup.layoutPopupError.visibility == View.VISIBLE }
        assertEquals("firebase error", ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.inconvenience_using_service), popup.textTitle.text)
        // A touch on the background around the popup finishes the screen.
        popup.layoutBackground.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rootedDeviceShowsTheAlertAndOkFinishes() {
        seen()
        // one of the paths the check looks at is relative, so it is found under the working folder
        val su = File("system/app/su.apk").apply { parentFile!!.mkdirs(); writeText("") }
        try {
            val activity = start()
            val alert = dialog()
            assertEquals(app.getString(R.string.secure_detect_message), shadowOf(alert).message)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(activity.isFinishing)
        } finally {
            // Removed even on failure, or later tests would all start on a rooted device.
            File("system").deleteRecursively()
        }
    }

    @Test
    fun linkSchemeQueryReachesHomeAsDeepLink() {
        seen()
        // The trailing "=" is dropped: the deep link ends at no=7.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("findalljob://open?https://m.careerhub.example/Recruit/View?no=7="))
        // The manifest's handler for the link scheme is started, not a fixed class.
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        val intent = next(start(view.setClassName(app, target)))
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        assertEquals("https://m.careerhub.example/Recruit/View?no=7", intent.getStringExtra("deeplink"))
    }

    @Test
    fun pushExtrasAreStoredOnceSentAsReadAndHandedToHome() {
        seen()
        val dao = AppModule.pushDao(app)
        // A stored push whose MAST_SEQ matches the PushIdx sent below.
        io { dao.insert(PushEntity(MAST_SEQ = "900", pushType = "3")) }
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A posted notification that opening the push must clear.
        notifications.notify(1, NotificationCompat.Builder(app, "findjob_channel_id").setSmallIcon(R.drawable.ico_error2x).build())

        val push = launcherIntent().putExtra("PushIdx", "900").putExtra("PushType", "3")
            .putExtra("PushTarget", "event").putExtra("LinkUrl", "https://m.careerhub.example/Event/1")
        val intent = next(start(push))
        // Waits until the stored push is removed.
        idleUntil { io { dao.getAll() }.isEmpty() }

        assertEquals("event", intent.getStringExtra("PushTarget"))
        // Exactly one read is sent for push 900.
        assertEquals(1, backend.pushReads("900"))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
