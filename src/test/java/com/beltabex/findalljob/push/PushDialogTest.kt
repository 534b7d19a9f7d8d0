/*
 * Opens the push dialog activity with the extras a push carries and checks what the backend and
 * the screen show. A push with an index is stored, reported as read exactly once and then removed
 * from the local table. With a target, OK starts HomeActivity with the push extras, and without
 * one it only closes. With isRunning false the activity shows a toast and finishes. Databases are
 * forgotten before each test, and BackendRule serves the read calls.
 */
package com.beltabex.findalljob.push

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltabex.findalljob.BackendRule
import com.beltabex.findalljob.forgetDatabases
import com.beltabex.findalljob.R
import com.beltabex.findalljob.data.db.AppDatabase
import com.beltabex.findalljob.until
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.beltabex.findalljob.views.pushDialog.PushDialogActivity as PushDialog

@RunWith(RobolectricTestRunner::class)
class PushDialogTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Before
    fun setUp() {
        forgetDatabases()
    }

    /**
     * Every extra is a String except isRunning, which defaults to true.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>, running: Boolean = true): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply {
            extras.forEach { putExtra(it.first, it.second) }
            putExtra("isRunning", running)
        }).setup().get()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Test
    fun okOpensHomeAtTheTargetAndTheReadIsSentOnce() {
        val dialog = open(PushDialog::class.java, "title" to "새 공고", "message" to "보러 가기",
            "PushTarget" to "https://m.example.com/job/7", "PushIdx" to "601", "PushType" to "2", "LinkUrl" to "https://m.example.com/l")
        assertEquals("보러 가기", dialog.findViewById<TextView>(R.id.dialog_push_textview_message)!!.text.toString())
        // With a PushTarget the cancel button is visible.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.dialog_push_button_no_button)!!.visibility)

        // stored once, sent as read, removed once the backend has it
        until("read sent") { backend.pushReads("601") > 0 }
        val dao = AppDatabase.getInstance(app).pushDao()
        // Room rejects queries on the main thread by default, so each DAO read runs on
        // Dispatchers.IO.
        until("row removed") { runBlocking(Dispatchers.IO) { dao.getAll() }.isEmpty() }
        // Once the row is gone the backend count is still one, so no second read was sent.
        assertEquals(1, backend.pushReads("601"))

        click(dialog, R.id.dialog_push_button_ok_button)
        val home = shadowOf(app).nextStartedActivity
        // HomeActivity receives PushTarget, LinkUrl, PushIdx and PushType unchanged.
        assertEquals("com.beltabex.findalljob.views.home.HomeActivity", home.component!!.className)
        assertEquals("https://m.example.com/job/7", home.getStringExtra("PushTarget"))
        assertEquals("https://m.example.com/l", home.getStringExtra("LinkUrl"))
        assertEquals("601", home.getStringExtra("PushIdx"))
        assertEquals("2", home.getStringExtra("PushType"))
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun withoutTargetCancelIsHiddenAndOkOnlyCloses() {
        val dialog = open(PushDialog::class.java, "title" to "공지", "message" to "점검 안내")
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialog_push_button_no_button)!!.visibility)
        click(dialog, R.id.dialog_push_button_ok_button)
        // Without a target, OK starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun notRunningShowsTheTopToastAndCloses() {
        val dialog = open(PushDialog::class.java, "message" to "맞춤 공고", running = false)
        val toast = ShadowToast.getLatestToast()
        // The toast uses a custom view that holds the message text.
        assertEquals("맞춤 공고", toast.view!!.findViewById<TextView>(R.id.push_toast_textview_message)!!.text.toString())
        assertTrue(dialog.isFinishing)
    }
}
