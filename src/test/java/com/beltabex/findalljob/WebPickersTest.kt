/*
 * Starts the current and the older OTJWebViewer pickers as the filter panels do, with url and
 * IS_FILTER_WEB extras, then passes commands to the JavaScript bridge the screen registered, as
 * page script would. An Action command returns its remaining key=value pair under the OTJ result
 * and finishes the picker. BUILDER commands start other screens, and the home button returns
 * GOHOME. A tel link with no dialer shows a toast.
 */
package com.beltabex.findalljob

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebView
import com.beltabex.findalljob.views.CaptureActivity
import com.beltabex.findalljob.views.WebViewActivity
import com.beltabex.findalljob.views.WebViewTitleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AlertDialogHelper
import unnamed.AppUtils
import unnamed.BaseJsBridge
import com.beltabex.findalljob.adapter.OTJWebViewer as CurrentPicker
import com.beltabex.findalljob.map.OTJWebViewer as OlderPicker

/** The job map's web pickers (area, category), started as the filter panels start them. */
@RunWith(RobolectricTestRunner::class)
class WebPickersTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Creates, starts and resumes the activity with the url and IS_FILTER_WEB extras set.
     */
    private fun <T : Activity> start(cls: Class<T>, url: String, filterWeb: Boolean): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("url", url).putExtra("IS_FILTER_WEB", filterWeb))
            .setup().get()

    private fun webView(activity: Activity): WebView = activity.findViewById(R.id.filter_web_viewer)!!

    /**
     * Takes the bridge object from the shadow WebView and hands the query-string command to
     * commendFromWeb.
     */
    private fun commend(activity: Activity, command: String) {
        (shadowOf(webView(activity)).getJavascriptInterface(BaseJsBridge.NAME) as BaseJsBridge).commendFromWeb(command)
    }

    @Test
    fun filterAreaPickerHidesItsBarAndReturnsTheArea() {
        val picker = start(OlderPicker::class.java, "https://m.careers.example/area", true)
        assertEquals("https://m.careers.example/area", shadowOf(webView(picker)).lastLoadedUrl)
        // With IS_FILTER_WEB true the bottom bar is hidden.
        assertEquals(View.GONE, picker.findViewById<View>(R.id.navigation_container)!!.visibility)

        // PARTNER and Action are left out of the result, so only AREA=11 comes back under OTJ.
        commend(picker, "PARTNER=OTJ&Action=FN_OTJ_MOVE_AREA&AREA=11")

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("AREA=11", shadowOf(picker).resultIntent.getStringExtra("OTJ"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun categoryPickerReturnsTheCategory() {
        val picker = start(CurrentPicker::class.java, "https://m.careerboard.example/cate", true)
        commend(picker, "PARTNER=OTJ&Action=FN_OTJ_SEARCH&CATE=1000")
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("CATE=1000", shadowOf(picker).resultIntent.getStringExtra("OTJ"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun homeOnTheBarReturnsGoHome() {
        // With IS_FILTER_WEB false the bar stays shown, so its home button can be clicked.
        val picker = start(CurrentPicker::class.java, "https://m.careerboard.example/promo", false)
        val home = picker.findViewById<View>(R.id.navigation_home)!!
        assertTrue(home.isShown)
        home.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(shadowOf(picker).resultIntent.getBooleanExtra("GOHOME", false))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun pickerBuildersOpenTheScreensTheyName() {
        val picker = start(CurrentPicker::class.java, "https://m.careerboard.example/AdDetail?no=5", false)

        commend(picker, "BUILDER=WEBVIEW&Param1=/ad/2")
        val web = shadowOf(picker).nextStartedActivity
        assertEquals(WebViewTitleActivity::class.java.name, web.component!!.className)
        assertEquals("https://m.careerboard.example/ad/2", web.getStringExtra("url"))

        // NEWWINDOW keeps the absolute url and appends &version= followed by the app's version
        // name after the existing query.
        commend(picker, "BUILDER=NEWWINDOW&Param1=https://m.careerboard.example/ev?a=1")
        val window = shadowOf(picker).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, window.component!!.className)
        assertEquals("https://m.careerboard.example/ev?a=1&version=" + AppUtils.versionName(app), window.getStringExtra("url"))

        // CAPTURE reopens the current page in CaptureActivity with capture=y added, placed before
        // the existing no=5 in the expected url.
        commend(picker, "BUILDER=FUNC&LOADER=CAPTURE")
        val capture = shadowOf(picker).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, capture.component!!.className)
        assertEquals("https://m.careerboard.example/AdDetail?capture=y&no=5", capture.getStringExtra("url"))
    }

    @Test
    fun aCallLinkWithoutADialerTellsTheUser() {
        // checkActivities(true) makes startActivity throw when nothing can handle the intent, so
        // the tel link finds no dialer, and the ready SIM leaves only that missing handler to fail
        // the call.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        commend(start(CurrentPicker::class.java, "https://m.careerboard.example/AdDetail?no=5", false), "BUILDER=WEBVIEW&Param1=tel:0212345678")
        assertEquals(app.getString(R.string.error_not_support_email_phone), ShadowToast.getTextOfLatestToast())
        // Resetting clears the latest toast, so each check sees only its own message.
        ShadowToast.reset()
        commend(start(OlderPicker::class.java, "https://m.careers.example/AdDetail?no=5", false), "BUILDER=WEBVIEW&Param1=tel:0212345678")
        assertEquals(app.getString(R.string.error_not_support_email_phone), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // Calling makeCall directly shows the same message.
        AlertDialogHelper.getInstance()!!.makeCall(app, "tel:0212345678")
        assertEquals(app.getString(R.string.error_not_support_email_phone), ShadowToast.getTextOfLatestToast())
    }
}
