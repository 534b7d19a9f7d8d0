/*
 * Starts each popup-style screen directly with the string extras its callers send, and checks what
 * it loads, shows, stores and launches. start builds the intent from name/value pairs. page stands
 * in for the web page: it fetches the JavaScript interface the screen registered on its WebView
 * under BaseJsBridge.NAME and calls a bridge method by reflection. Several tests run both the
 * views-package screen (aliased Current…) and the root-package screen of the same name against the
 * same expectations. Values stored by button presses and bridge calls are read back through the
 * AlertDialogHelper singleton.
 */
package com.beltabex.findalljob

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AlertDialogHelper
import com.beltabex.findalljob.views.DetailInfoViewContentActivity as CurrentDetail
import com.beltabex.findalljob.views.EventPopupActivity as CurrentEventPopup
import com.beltabex.findalljob.views.ServerCloseActivity as CurrentServerClose
import unnamed.AppState
import unnamed.BaseJsBridge
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Event popup, detail page and server-close screens, started with the extras their callers send. */
@RunWith(RobolectricTestRunner::class)
class PopupScreensTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val prefs = AlertDialogHelper.getInstance()!!

    /**
     * Each pair becomes one string extra; setup() takes the activity through create, start and
     * resume, so its views and WebView exist when the test reads them.
     */
    private fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })
            .setup().get()

    /** What a page calls on the object the screen registers under BaseJsBridge.NAME. */
    private fun page(activity: Activity, method: String, vararg args: String) {
        // Looks up the method by name and by a parameter list of as many Strings as there are
        // arguments, so page(popup, "stopFirstInstall", "Y") resolves stopFirstInstall(String);
        // setting it accessible lets the call go through even when the bridge class itself is not
        // public.
        val bridge = shadowOf(webView(activity)).getJavascriptInterface(BaseJsBridge.NAME)
        bridge.javaClass.getMethod(method, *args.map { String::class.java }.toTypedArray()).apply { isAccessible = true }.invoke(bridge, *args)
    }

    /**
     * The non-null assertion fails the test at once if the id is not in the screen's layout.
     */
    private fun <T : View> find(activity: Activity, id: Int): T = activity.findViewById<T>(id)!!

    private fun webView(activity: Activity): WebView = find(activity, R.id.web_view)

    private fun text(activity: Activity, id: Int) = find<TextView>(activity, id).text.toString()

    @Test
    fun popupTodayCloseSavesTheDayAndOpensHome() {
        // A POPUP type gives the right button the today-close label, and PushTarget and coach_mark
        // must reach the home screen unchanged.
        val popup = start(CurrentEventPopup::class.java, "popupUrl" to "https://m.example.com/event",
            "popupType" to "POPUP", "PushTarget" to "https://m.example.com/push", "coach_mark" to "cm1")
        assertEquals("https://m.example.com/event", shadowOf(webView(popup)).lastLoadedUrl)
        assertEquals(app.getString(R.string.today_close), text(popup, R.id.btn_event_error_right))

        find<View>(popup, R.id.btn_event_error_right).performClick()

        assertTrue(prefs.getAppPreferences(app, "today_close", false))
        // The stored date must match today's date in yyyy-MM-dd form, formatted with the Korean
        // locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(Date())
        assertEquals(today, prefs.getAppPreferences(app, "current_date", ""))
        val home = shadowOf(popup).nextStartedActivity
        assertEquals("com.beltabex.findalljob.views.home.HomeActivity", home.component!!.className)
        assertEquals("https://m.example.com/push", home.getStringExtra("PushTarget"))
        assertEquals("cm1", home.getStringExtra("coach_mark"))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun parkingPopupHidesTheLeftButtonAndItsRightButtonEndsTheApp() {
        // APP_FINISH is a static flag, so it is cleared first; that way the assertion after the
        // click shows the click is what set it.
        AppState.APP_FINISH = false
        val popup = start(EventPopupActivity::class.java, "popupUrl" to "https://m.example.com/parking", "popupType" to "PARKING")
        assertEquals(View.GONE, find<View>(popup, R.id.btn_event_error_left).visibility)
        assertEquals(app.getString(R.string.app_finish), text(popup, R.id.btn_event_error_right))

        find<View>(popup, R.id.btn_event_error_right).performClick()

        assertTrue(AppState.APP_FINISH)
        assertTrue(popup.isFinishing)
        // Null means the parking exit finishes the popup without starting any screen.
        assertNull(shadowOf(popup).nextStartedActivity)
    }

    @Test
    fun pageStopsFirstInstallAndOpensHome() {
        val popup = start(EventPopupActivity::class.java, "popupUrl" to "https://m.example.com/first",
            "popupType" to "POPUP", "pushType" to "P1", "seq" to "7")

        // The page's stopFirstInstall("Y") both stores Y under FIRST_INSTALL_STOP and opens the
        // root-package HomeActivity, not the views.home one expected by the first test.
        page(popup, "stopFirstInstall", "Y")

        assertEquals("Y", prefs.getAppPreferences(app, "FIRST_INSTALL_STOP", ""))
        val home = shadowOf(popup).nextStartedActivity
        assertEquals("com.beltabex.findalljob.HomeActivity", home.component!!.className)
        assertEquals("P1", home.getStringExtra("pushType"))
        assertEquals("7", home.getStringExtra("seq"))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun pageCommandsDialAndOpenTheBrowser() {
        // Marks the SIM ready before the dial command is sent.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        val popup = start(CurrentEventPopup::class.java, "popupUrl" to "https://m.example.com/event", "popupType" to "POPUP")

        // Without BUILDER, a tel: URI in Param1 becomes an ACTION_DIAL intent carrying that URI.
        page(popup, "commendFromWeb", "Param1=tel:0212345678")
        val dial = shadowOf(popup).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0212345678", dial.dataString)

        page(popup, "commendFromWeb", "BUILDER=BROWSER&Param1=/event/1")
        val browser = shadowOf(popup).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://m.jobportal.example/event/1", browser.dataString)
        // Neither web command finishes the popup.
        assertFalse(popup.isFinishing)
    }

    @Test
    fun dialWithoutADialerTellsTheUser() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // the dial has no handler and the screen must fall back to the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val popup = start(CurrentEventPopup::class.java, "popupUrl" to "https://m.example.com/event", "popupType" to "POPUP")

        page(popup, "commendFromWeb", "Param1=tel:0212345678")

        assertEquals(app.getString(R.string.error_not_support_email_phone), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailPageIsTitledLogsAndCloses() {
        // Clears the recorded events so that index 0 can only be the event from this sendLog call.
        FirebaseAnalytics.getInstance().events.clear()
        val detail = start(CurrentDetail::class.java, "url" to "https://m.example.com/detail")
        assertEquals("https://m.example.com/detail", shadowOf(webView(detail)).lastLoadedUrl)
        assertEquals(app.getString(R.string.detail_info), text(detail, R.id.title_view))

        // sendLog takes a JSON string; its event_name becomes the logged event's name.
        page(detail, "sendLog", """{"event_name":"view_item","properties":{"id":"9"}}""")
        val end = System.currentTimeMillis() + 5000
        // Polls for up to five seconds in 10 ms steps, because the event may be recorded after the
        // bridge call returns.
        while (FirebaseAnalytics.getInstance().events.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals("view_item", FirebaseAnalytics.getInstance().events[0].name)

        find<View>(detail, R.id.view_close).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun olderDetailPageClosesByItsButton() {
        val detail = start(DetailInfoViewContentActivity::class.java, "url" to "https://m.example.com/detail")
        // The older detail screen shows its title in title_text instead of title_view.
        assertEquals(app.getString(R.string.detail_info), text(detail, R.id.title_text))
        find<View>(detail, R.id.view_close).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun detailPagesCloseOffline() {
        // A null active network makes the device look offline; both detail screens must still
        // close from their close button.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val current = start(CurrentDetail::class.java, "url" to "https://m.example.com/detail")
        val older = start(DetailInfoViewContentActivity::class.java, "url" to "https://m.example.com/detail")
        listOf(current, older).forEach {
            find<View>(it, R.id.view_close).performClick()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun serverCloseShowsTheMaintenanceFromTheExtras() {
        // Each extra arrives wrapped in literal double quotes, and the screen strips them and puts
        // a fixed label line before the value, so "\"02:00~06:00\"" is shown as the time label, a
        // newline, then 02:00~06:00.
        val extras = arrayOf("name" to "\"채용정보\"", "during" to "\"02:00~06:00\"", "desc" to "\"서버 점검\"")
        val current = start(CurrentServerClose::class.java, *extras)
        assertEquals("점검내용\n서버 점검", text(current, R.id.content_text))
        assertEquals("점검시간\n02:00~06:00", text(current, R.id.time_text))
        assertEquals("점검서비스\n채용정보", text(current, R.id.service_text))
        // The older server-close screen shows the same three texts, but in differently named
        // views.
        val older = start(ServerCloseActivity::class.java, *extras)
        assertEquals("점검내용\n서버 점검", text(older, R.id.textview_desc))
        assertEquals("점검시간\n02:00~06:00", text(older, R.id.textview_during))
        assertEquals("점검서비스\n채용정보", text(older, R.id.textview_name))
    }
}
