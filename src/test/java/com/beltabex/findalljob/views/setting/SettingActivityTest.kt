/*
 * Robolectric tests of SettingActivity against the test backend that BackendRule holds, which
 * records requests and keeps the mail and push settings it was sent. Each test opens the screen
 * with an intent whose "cuid" extra is a member id or null, taps the toggle views, and then checks
 * the toggle images, the latest toast, the stored preferences and the backend's settings. setUp
 * stores a registration id before every test. The two failure tests open the screen first, so its
 * first load uses the working backend, and only then point the "backend.url" system property at a
 * server that cannot answer properly.
 */
package com.beltabex.findalljob.views.setting

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.beltabex.findalljob.BackendRule
import com.beltabex.findalljob.R
import com.beltabex.findalljob.di.AppModule
import com.beltabex.findalljob.until
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import unnamed.AlertDialogHelper
import unnamed.DeviceUtil

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = AlertDialogHelper.getInstance()!!
    @get:Rule val backendRule = BackendRule()
    /**
     * A getter, so backendRule.server is read at each use, after the rule has been applied, rather
     * than once when the test object is built.
     */
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        prefs.setAppPreferences(context, "registrationId_2.0.8", "token-1")
    }

    /** Opens the screen as the drawer's NEWWINDOW command does. */
    private fun open(cuid: String?) = Robolectric.buildActivity(SettingActivity::class.java,
        Intent(context, SettingActivity::class.java).putExtra("cuid", cuid)).setup().get()

    /**
     * The resource id the background drawable came from, or null without a background; a view
     * showing neither image counts as neither on nor off.
     */
    private fun art(v: View) = v.background?.let { shadowOf(it).createdFromResId }
    private fun isOn(v: View) = art(v) == R.drawable.on_btn2x
    private fun isOff(v: View) = art(v) == R.drawable.off_btn2x
    /**
     * Counts push-setting saves: each recorded request whose text contains "DeviceInfo".
     */
    private fun pushRequests() = backend.requests().count { it.contains("DeviceInfo") }
    /**
     * With no toast at all, the safe calls end in null and toString() turns that into the string
     * "null", so a comparison fails rather than throws.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text.toString()
    /**
     * Push settings are kept per device, under the SSID that DeviceUtil reports for this context.
     */
    private fun push() = backend.pushSettings(DeviceUtil.getSSID(context))

    /** Opens the screen with marketing already on, so every toggle sends a request. */
    private fun openWithMarketingOn(cuid: String): SettingActivity {
        // Sets the member's mail settings directly, before the screen exists, and blocks on
        // Dispatchers.IO until the call returns.
        runBlocking(Dispatchers.IO) { AppModule.apiInterface.setMail(cuid, "3", "Y", "N") }
        return open(cuid).also { screen -> until("marketing shown on") { isOn(screen.binding.btnMarketing) } }
    }

    /** Taps each toggle; each save must end with the spinner gone and the save-error toast. */
    private fun eachSaveFails(screen: SettingActivity, vararg toggles: View) = toggles.forEach {
        // Without the reset, the previous tap's toast already carries the same error text and
        // would meet the condition at once.
        ShadowToast.reset()
        it.performClick()
        // Both must hold together, so a save that shows the error but leaves the spinner up still
        // fails the test.
        until("spinner gone, error shown") { screen.progressDialog == null && toast() == "저장하는데 오류가 발생했습니다." }
    }

    @Test
    fun togglesChangeTheSettingsTheBackendHolds() {
        val screen = open("m1")
        // m1 has no saved mail settings yet, so marketing first shows off.
        until("mail settings shown") { isOff(screen.binding.btnMarketing) }
        assertEquals("ver.3.0.7", screen.binding.tvVersion.text.toString())

        screen.binding.btnMarketing.performClick()
        // One tap on marketing must turn on both marketing and notice.
        until("marketing on") { isOn(screen.binding.btnMarketing) && isOn(screen.binding.btnNotice) }
        assertEquals("Y", backend.mailSettings("m1")["MARKETING_YN"])
        // The toast must quote the save time the backend recorded.
        assertTrue(toast().contains(backend.mailSettings("m1")["SAVE_TIME"]!!))

        screen.binding.btnAi.performClick()
        until("AI on") { isOn(screen.binding.btnAi) }
        assertEquals("Y", backend.mailSettings("m1")["MAIL_YN"])

        screen.binding.btnMatch.performClick()
        until("match off") { isOff(screen.binding.btnMatch) }
        // Match was on, so one tap sends match N while notice stays Y, and the screen also stores
        // N locally.
        assertEquals("N", push()["match"])
        assertEquals("Y", push()["notice"])
        assertEquals("N", prefs.getAppPreferences(context, "PREPERENCES_SETTING_MATCH", ""))
        assertTrue(toast().contains(push()["SAVE_TIME"]!!))
    }

    @Test
    fun withoutCuidTheMailTogglesAskForLogin() {
        val screen = open(null)
        screen.binding.btnMarketing.performClick()
        // No until here, so the main looper is run by hand to deliver the toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("로그인 후 사용해 주세요", toast())
        assertTrue(isOff(screen.binding.btnMarketing))
        // No "Mail" request at all proves the login check comes before any save.
        assertTrue(backend.requests().none { it.contains("Mail") })
    }

    @Test
    fun marketingOffTurnsAiOff() {
        runBlocking(Dispatchers.IO) {
            AppModule.apiInterface.setMail("m2", "3", "Y", "N")
            AppModule.apiInterface.setMail("m2", "1", "N", "Y")
        }
        val screen = open("m2")
        until("AI shown on") { isOn(screen.binding.btnAi) }

        screen.binding.btnMarketing.performClick()
        // The server must change first; the view follows.
        until("AI off on the server") { backend.mailSettings("m2")["MAIL_YN"] == "N" }
        until("AI shown off") { isOff(screen.binding.btnAi) }
        assertEquals("N", backend.mailSettings("m2")["MARKETING_YN"])
    }

    @Test
    fun consentAnswersWithNotificationsOff() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Notifications are off before the screen opens, so opening sends N/N and shows the
        // consent dialog.
        notifications.setNotificationsEnabled(false)
        val screen = open("m3")
        until("N/N sent on open") { push()["match"] == "N" && push()["notice"] == "N" }

        // deny: consent stored as N, and the push toggles ask again instead of saving
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        until("deny saved") { prefs.getAppPreferences(context, "PREPERENCES_SETTING_NOTI_RESULT", "") == "N" }
        // Two push saves: one on open and one on deny.
        until("N/N sent on deny") { pushRequests() == 2 }
        // Reset so the next getLatestAlertDialog is the dialog raised by the match tap, not the
        // first one.
        ShadowAlertDialog.reset()
        screen.binding.btnMatch.performClick()
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(again.isShowing)

        // agree: the app's notification settings; back with notifications on sends Y/Y
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.intent.action)
        // With FLAG_ACTIVITY_NEW_TASK, Android cancels a result at once instead of delivering it
        // when the user comes back.
        assertEquals("its result comes back on return", 0, started.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(context.packageName, started.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        notifications.setNotificationsEnabled(true)
        // The result code is RESULT_CANCELED, so the Y/Y that follows must come from the
        // notification state the screen reads on return.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        until("Y/Y sent") { push()["match"] == "Y" && push()["notice"] == "Y" }
        until("shown on") { isOn(screen.binding.btnMatch) && isOn(screen.binding.btnNotification) }
        assertEquals("Y", prefs.getAppPreferences(context, "PREPERENCES_SETTING_NOTI_RESULT", ""))
    }

    @Test
    fun mailSavesWithoutNetworkEndTheSpinner() {
        val screen = openWithMarketingOn("m4")
        // Starting on port 0 and stopping at once yields an address where nothing listens, so
        // every later save fails to connect.
        val closed = BackendServer.start(0)
        closed.stop()
        System.setProperty("backend.url", closed.baseUrl())
        eachSaveFails(screen, screen.binding.btnNotice, screen.binding.btnAi, screen.binding.btnMarketing)
        // Failed saves leave the loaded marketing state shown.
        assertTrue(isOn(screen.binding.btnMarketing))
    }

    @Test
    fun answersWithAnEmptyListNeitherCrashNorHang() {
        val screen = openWithMarketingOn("m5")
        // Answers every path with 200 and an empty LISTS array.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        empty.createContext("/") { ex ->
            val body = """{"RESULT_CODE":"200","RESULT_MSG":"OK","TOTAL_CNT":"0","LISTS":[]}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        empty.start()
        System.setProperty("backend.url", "http://127.0.0.1:${empty.address.port}/")
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects uncaught exceptions from any thread; the old handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Forces a fresh settings load that also gets the empty answer.
            screen.viewModel.getAlarmSettingState()
            eachSaveFails(screen, screen.binding.btnMatch, screen.binding.btnNotice, screen.binding.btnAi, screen.binding.btnMarketing)
            assertEquals(listOf<Throwable>(), crashes)
            assertTrue("the loaded settings stay", isOn(screen.binding.btnMarketing))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            empty.stop(0)
        }
    }
}
