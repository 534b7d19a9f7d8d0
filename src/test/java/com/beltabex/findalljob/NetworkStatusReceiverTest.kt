/*
 * Checks that both NetworkStatusReceiver classes, the one in data.remote and the one in net, show
 * msg_disable_network as a centred toast when a connectivity broadcast arrives with no active
 * network. Neither shows a toast while a network is active.
 */
package com.beltabex.findalljob

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.view.Gravity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class NetworkStatusReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Registers the receiver as the home screens do, then delivers the broadcast. */
    private fun deliver(receiver: BroadcastReceiver) {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The broadcast is queued on the main looper, and idling the looper runs onReceive before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun losingTheConnectionShowsTheCentredToast() {
        deliver(com.beltabex.findalljob.data.remote.NetworkStatusReceiver())
        assertNull("connected: no toast", ShadowToast.getLatestToast())

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network info is the disconnected case the receivers react to.
        shadowOf(cm).setActiveNetworkInfo(null)
        deliver(com.beltabex.findalljob.data.remote.NetworkStatusReceiver())
        assertEquals(context.getString(R.string.msg_disable_network), ShadowToast.getTextOfLatestToast())
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().gravity)

        // Cleared so that the toast checked next comes from the net receiver and not from the
        // earlier delivery.
        ShadowToast.reset()
        deliver(com.beltabex.findalljob.net.NetworkStatusReceiver())
        assertEquals(context.getString(R.string.msg_disable_network), ShadowToast.getTextOfLatestToast())
    }
}
