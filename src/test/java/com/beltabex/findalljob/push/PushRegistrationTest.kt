/*
 * Checks under Robolectric that push registration reaches the backend only after the Play services
 * package is installed, and then carries the token and the notification choices. Each test reads
 * what BackendRule's server stored under the device id from DeviceUtil.getSSID.
 */
package com.beltabex.findalljob.push

import android.content.pm.PackageInfo
import com.beltabex.findalljob.BackendRule
import com.beltabex.findalljob.until
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AlertDialogHelper
import unnamed.DeviceUtil
import unnamed.PushUtil

@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

    @get:Rule val backendRule = BackendRule()
    /**
     * A getter, so every read goes to whichever server the rule holds at that moment.
     */
    private val backend get() = backendRule.server

    @Test
    fun registrationSendsTokenAndChoicesOnlyWithPlayServices() {
        val context = RuntimeEnvironment.getApplication()
        val id = DeviceUtil.getSSID(context)
        PushUtil.setToken(context, "token-9")
        // Notice is stored as N so the sent values can be told apart: the test expects match to go
        // as Y and notice as N.
        AlertDialogHelper.getInstance()!!.setAppPreferences(context, "PREPERENCES_SETTING_NOTI", "N")

        // no Play services on the device: nothing is registered
        PushUtil.checkPushRegistration(context)
        // Nothing can be polled for when nothing should arrive, so a fixed 500 ms pause gives any
        // send time to land before the empty check.
        Thread.sleep(500)
        assertTrue(backend.pushSettings(id).isEmpty())

        // Only this package entry changes between the two registration calls, so it alone lets the
        // second call through.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        PushUtil.checkPushRegistration(context)
        until("push setting sent") { backend.pushSettings(id).isNotEmpty() }
        val saved = backend.pushSettings(id)
        assertEquals("token-9", saved["push"])
        assertEquals("Y", saved["match"])
        assertEquals("N", saved["notice"])
    }

    @Test
    fun firstRegistrationSendsTheFetchedToken() {
        val context = RuntimeEnvironment.getApplication()
        val id = DeviceUtil.getSSID(context)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        PushUtil.checkPushRegistration(context)
        until("push setting sent") { backend.pushSettings(id).isNotEmpty() }
        // No token is stored first, so the value sent must equal the one FirebaseMessaging
        // reports.
        assertEquals(FirebaseMessaging.getInstance().token.result, backend.pushSettings(id)["push"])
    }
}
