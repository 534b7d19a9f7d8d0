/*
 * Starts a bare BaseActivity subclass against a local backend server and checks that sendEventCode
 * for the home button records exactly one MJA_1_1 click. The backend.url property points the app
 * at the server and is cleared afterward.
 */
package com.beltabex.findalljob

import com.beltabex.findalljob.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class ViewModelWiringTest {

    class ProbeActivity : BaseActivity()

    @Test
    fun sendEventCodeCountsTheClickThroughTheInjectedViewModel() {
        val backend = BackendServer.start(0)
        System.setProperty("backend.url", backend.baseUrl())
        try {
            val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
            activity.sendEventCode(R.id.navigation_home)
            val until = System.currentTimeMillis() + 5000
            // The click reaches the server from another thread, so the test polls for up to five
            // seconds before asserting.
            while (backend.clicks("MJA_1_1") == 0 && System.currentTimeMillis() < until) Thread.sleep(20)
            assertEquals(1, backend.clicks("MJA_1_1"))
        } finally {
            System.clearProperty("backend.url")
            backend.stop()
        }
    }
}
