package com.beltabex.findalljob.push

import android.content.pm.PackageInfo
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import unnamed.AlertDialogHelper
import unnamed.DeviceUtil
import unnamed.PushUtil

@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start(0)
        System.setProperty("backend.url", backend.baseUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty("backend.url")
        backend.stop()
    }

    @Test
    fun registrationSendsTokenAndChoicesOnlyWithPlayServices() {
        val context = RuntimeEnvironment.getApplication()
        val id = DeviceUtil.getSSID(context)
        PushUtil.setToken(context, "token-9")
        AlertDialogHelper.getInstance()!!.setAppPreferences(context, "PREPERENCES_SETTING_NOTI", "N")

        // no Play services on the device: nothing is registered
        PushUtil.checkPushRegistration(context)
        Thread.sleep(500)
        assertTrue(backend.pushSettings(id).isEmpty())

        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        PushUtil.checkPushRegistration(context)
        val saved = waitFor { backend.pushSettings(id).takeIf { it.isNotEmpty() } }
        assertEquals("token-9", saved["push"])
        assertEquals("Y", saved["match"])
        assertEquals("N", saved["notice"])
    }
}

/** Runs the main looper until [read] gives a value (the app's requests run on other threads). */
fun <T> waitFor(read: () -> T?): T {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
