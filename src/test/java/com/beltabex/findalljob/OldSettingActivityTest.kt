/*
 * Drives the older settings screen through Robolectric against the fake backend that BackendRule
 * supplies, checking that the match and notice toggles store Y/N values in app preferences and
 * send them to the backend. Each test opens the activity with setup(), then waits with until() for
 * the stored value before reading what the backend holds, because the save is not checked right
 * after the click. Before every test, a registration id value is stored. The second test covers
 * the case where system notifications are off: the consent dialog, a denial, and a round trip
 * through the system notification settings.
 */
package com.beltabex.findalljob

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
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
import unnamed.ActivitySettingBinding
import unnamed.AlertDialogHelper
import unnamed.DeviceUtil

/** The older settings screen (root SettingActivity), opened as root NavActivity opens it. */
@RunWith(RobolectricTestRunner::class)
class OldSettingActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = AlertDialogHelper.getInstance()!!
    /**
     * The rule's server records every request and keeps the push settings per device; the backend
     * getter reads it fresh on each use.
     */
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        // Runs before each test, so every screen opens with the registration id key already set to
        // token-1.
        prefs.setAppPreferences(context, "registrationId_2.0.8", "token-1")
    }

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    /**
     * Recovers the data-binding object from the first child of the content frame, which is the
     * root of the layout the activity inflated.
     */
    private fun binding(screen: Activity) =
        DataBindingUtil.getBinding<ActivitySettingBinding>(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
    /**
     * A button counts as on only if its background was created from on_btn2x; any other drawable
     * reads as off.
     */
    private fun isOn(v: View) = shadowOf(v.background).createdFromResId == R.drawable.on_btn2x
    /**
     * Counts backend requests whose text contains DeviceInfo, so a test can wait for a specific
     * number of pushes.
     */
    private fun pushRequests() = backend.requests().count { it.contains("DeviceInfo") }
    private fun pref(key: String) = prefs.getAppPreferences(context, key, "")
    /**
     * Returns the push settings the backend holds under the key from DeviceUtil.getSSID, as a map
     * of field name to value.
     */
    private fun push() = backend.pushSettings(DeviceUtil.getSSID(context))

    @Test
    fun pushTogglesSaveToTheBackend() {
        val views = binding(open())
        assertEquals("ver.2.8.5", views.tvVersion.text.toString())
        assertTrue(isOn(views.btnSettingMatch))

        views.btnSettingMatch.performClick()
        // Match starts on, so one click turns it off; the preference flips to N before the backend
        // is checked.
        until("match saved") { pref("PREPERENCES_SETTING_MATCH") == "N" }
        assertEquals("N", push()["match"])
        assertEquals("Y", push()["notice"])
        assertTrue(!isOn(views.btnSettingMatch))
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_message)!!.text
        // The toast shown after saving begins with the SAVE_TIME value the backend returned.
        assertTrue(toast.startsWith(push()["SAVE_TIME"]!!))

        // Turning notice off leaves match off as well, so both fields end as N.
        views.btnSettingNoti.performClick()
        until("notice saved") { pref("PREPERENCES_SETTING_NOTI") == "N" }
        assertEquals("N", push()["match"])
        assertEquals("N", push()["notice"])
    }

    @Test
    fun consentAnswersWithNotificationsOff() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Notifications are disabled before the screen opens, so the screen saves N for both
        // settings on open and shows the consent dialog.
        notifications.setNotificationsEnabled(false)
        val screen = open()
        val views = binding(screen)
        until("N/N stored on open") { pref("PREPERENCES_SETTING_MATCH") == "N" && pref("PREPERENCES_SETTING_NOTI") == "N" }
        assertEquals("N", push()["notice"])

        // Denying stores N as the notification result and causes a second DeviceInfo push; the
        // first came from opening the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        until("deny saved") { pref("PREPERENCES_SETTING_NOTI_RESULT") == "N" }
        until("N/N sent on deny") { pushRequests() == 2 }
        // Clears the recorded dialogs so that getLatestAlertDialog can only return the dialog the
        // next click shows.
        ShadowAlertDialog.reset()
        views.btnSettingNoti.performClick()
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(again.isShowing)

        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs tasks posted to the main looper so the settings activity is actually started before
        // it is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.intent.action)
        assertEquals("its result comes back on return", 0, started.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // Notifications are enabled before the result arrives; even with RESULT_CANCELED the
        // screen saves Y/Y, so it decides from the current notification state and not from the
        // result code.
        notifications.setNotificationsEnabled(true)
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        until("Y/Y saved") { pref("PREPERENCES_SETTING_MATCH") == "Y" && pref("PREPERENCES_SETTING_NOTI") == "Y" }
        assertEquals("Y", push()["match"])
        assertEquals("Y", push()["notice"])
        assertEquals("Y", pref("PREPERENCES_SETTING_NOTI_RESULT"))
        assertTrue(isOn(views.btnSettingMatch) && isOn(views.btnSettingNoti))
    }
}
