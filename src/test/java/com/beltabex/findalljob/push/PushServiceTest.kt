/*
 * Drives the app's message service the way FCM delivers a MESSAGING_EVENT intent, then checks what
 * follows. With no app screen on top, the service is expected to post a notification and start the
 * push dialog, which shows a toast and finishes. With a screen on top, it is expected to vibrate,
 * and the dialog sends push reads to the backend, including one left in the local push table.
 * setUp calls forgetDatabases before each test, and deliver resolves the service class from the
 * manifest rather than naming it.
 */
package com.beltabex.findalljob.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.PowerManager
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import com.beltabex.findalljob.BackendRule
import com.beltabex.findalljob.forgetDatabases
import com.beltabex.findalljob.HomeActivity
import com.beltabex.findalljob.PushDialogActivity
import com.beltabex.findalljob.R
import com.beltabex.findalljob.db.AppDatabase
import com.beltabex.findalljob.until
import com.beltabex.findalljob.views.splash.SplashActivity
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
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import unnamed.PushUtil
import java.util.concurrent.TimeUnit

/** The message service as FCM reaches it, and the older push dialog it starts. */
@RunWith(RobolectricTestRunner::class)
class PushServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server
    /**
     * Extras of a match-type push: the tap intent is expected to return Type as PushType,
     * PushTarget unchanged and MastSeq as PushIdx.
     */
    private val message = arrayOf("Title" to "새 공고", "Message" to "맞춤 공고 도착", "Type" to "match",
        "PushTarget" to "open", "MastSeq" to "77")

    @Before
    fun setUp() {
        forgetDatabases()
    }

    /** A MESSAGING_EVENT intent to the service that the manifest names for it, as FCM sends it. */
    @Suppress("UNCHECKED_CAST")
    private fun deliver(vararg extras: Pair<String, String>) {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // Resolving by action finds the service the manifest registers for it; the !! fails the
        // test if none is declared.
        val name = app.packageManager.resolveService(event, 0)!!.serviceInfo.name
        extras.forEach { event.putExtra(it.first, it.second) }
        // create, then startCommand with flags 0 and start id 1, hands the intent to the service
        // as a started service receives it.
        Robolectric.buildService(Class.forName(name) as Class<Service>, event).create().startCommand(0, 1)
    }

    /** One of the app's screens on top of its task, as the service's running check reads it. */
    private fun running() {
        // The service is expected to read the app's tasks from ActivityManager, so one task whose
        // top activity is HomeActivity makes the app count as running.
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply {
            topActivity = ComponentName(app, HomeActivity::class.java)
        })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
    }

    @Test
    fun notRunningPostsTheNotificationToTheLauncherAndShowsTheTopToast() {
        deliver(*message)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("findjob_channel_id", notification.channelId)
        val tap = shadowOf(notification.contentIntent)
        // Tests the FLAG_IMMUTABLE bit alone, so other flags on the pending intent do not fail the
        // check.
        assertTrue(tap.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        assertEquals(SplashActivity::class.java.name, tap.savedIntent.component!!.className)
        assertEquals("match", tap.savedIntent.getStringExtra("PushType"))
        assertEquals("open", tap.savedIntent.getStringExtra("PushTarget"))
        assertEquals("77", tap.savedIntent.getStringExtra("PushIdx"))

        // Even when not running, the service is expected to start PushDialogActivity; set up here,
        // it only shows the toast and finishes.
        val start = shadowOf(app).nextStartedActivity
        assertEquals(PushDialogActivity::class.java.name, start.component!!.className)
        val dialog = Robolectric.buildActivity(PushDialogActivity::class.java, start).setup().get()
        // The toast uses a custom view, so its text is read from push_toast_textview_message in
        // that view.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.push_toast_textview_message)!!
        assertEquals("맞춤 공고 도착", toast.text.toString())
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun runningVibratesAndTheDialogCountsThePushOnceAndOpensTheOlderHome() {
        running()
        deliver(*message)
        // While running, no notification is posted; the vibration and the started dialog take its
        // place.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        val start = shadowOf(app).nextStartedActivity
        // The dialog learns the app was running from this extra.
        assertTrue(start.getBooleanExtra("isRunning", false))

        // a read the backend did not take stays stored, and goes again with the next push
        val dao = AppDatabase.getInstance(app).pushDao()
        // Inserted before the dialog opens: the dialog is expected to send this stored read along
        // with 77, then empty the table.
        runBlocking(Dispatchers.IO) { dao.insert(unnamed.PushEntity().apply { MAST_SEQ = "76" }) }
        val dialog = Robolectric.buildActivity(PushDialogActivity::class.java, start).setup().get()
        assertEquals("새 공고", dialog.findViewById<TextView>(R.id.dialog_push_textview_title)!!.text.toString())
        // Polled because the rows go away later; each check runs the DAO read on Dispatchers.IO,
        // since Room refuses queries on the main thread by default.
        until("rows removed") { runBlocking(Dispatchers.IO) { dao.getAll() }.isEmpty() }
        // Exactly one read each: a count of two for either would mean a push was sent twice.
        assertEquals(1, backend.pushReads("77"))
        assertEquals(1, backend.pushReads("76"))

        // Moves the main looper eight seconds of virtual time so a delayed wake-lock release
        // posted there can run.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS)
        until("wake lock released") { !ShadowPowerManager.getLatestWakeLock().isHeld }
        dialog.findViewById<View>(R.id.dialog_push_button_ok_button)!!.performClick()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // HomeActivity receives the push fields under lower-case keys, with PushTarget passed as
        // seq and the push's MastSeq as mastSeq.
        assertEquals("match", home.getStringExtra("pushType"))
        assertEquals("open", home.getStringExtra("seq"))
        assertEquals("77", home.getStringExtra("mastSeq"))
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun aNewTokenIsKeptForTheRegistration() {
        // A message carrying only a token extra; the service is expected to store it where
        // PushUtil.getToken reads it.
        deliver("token" to "token-new")
        assertEquals("token-new", PushUtil.getToken(app))
    }
}
