/*
 * Checks how LogManager.sendLog turns a JSON string with event_name and properties into calls to
 * Firebase Analytics and AdBrix, and reads them back from the event lists both expose in these
 * tests. sendLog returns before its work is done, so each test polls with await. clear() first
 * empties the lists, the AdBrix user properties and the user id, so no test sees another's events.
 */
package com.beltabex.findalljob

import com.beltabex.findalljob.log.LogManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.igaworks.v2.core.AdBrixRm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogManagerTest {
    private val firebase = FirebaseAnalytics.getInstance().events

    @Before
    fun clear() {
        firebase.clear()
        AdBrixRm.events.clear()
        AdBrixRm.userProperties.clear()
        AdBrixRm.userId = null
    }

    /** sendLog works on its own IO coroutine: wait for what it sends. */
    private fun await(done: () -> Boolean) {
        // Polls every 10 ms for up to 5 s. The final assert re-checks done(), so a condition that
        // becomes true right at the deadline still passes.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue("timed out", done())
    }

    @Test
    fun pageEventGoesToBothAnalytics() {
        LogManager.sendLog("""{"event_name":"join_personal","properties":{"path":"main","kind":"A"}}""")
        await { firebase.size == 1 && AdBrixRm.events.size == 1 }
        // Firebase gets the event under another name (join_personal arrives as sign_up), while
        // AdBrix keeps the original name and the whole property map.
        assertEquals("sign_up", firebase[0].name)
        assertEquals("main", firebase[0].params.getString("path"))
        assertEquals("join_personal", AdBrixRm.events[0].name)
        assertEquals(mapOf("path" to "main", "kind" to "A"), AdBrixRm.events[0].attrs)
    }

    @Test
    fun loginSavesUserPropertiesThenLogsInAndLogoutLogsOut() {
        LogManager.sendLog("""{"event_name":"login","properties":{"user_id":"u7","grade":"2"}}""")
        await { AdBrixRm.userId != null }
        assertEquals("u7", AdBrixRm.userId)
        assertEquals(mapOf("user_id" to "u7", "grade" to "2"), AdBrixRm.userProperties.toMap())

        LogManager.sendLog("""{"event_name":"logout","properties":{}}""")
        await { AdBrixRm.userId == null }
        await { firebase.size == 2 }
        assertEquals(listOf("login", "logout"), firebase.map { it.name })
        assertTrue("login and logout are no AdBrix events", AdBrixRm.events.isEmpty())
    }

    @Test
    fun loginWithoutUserIdKeepsPropertiesOnly() {
        LogManager.sendLog("""{"event_name":"login","properties":{"grade":"3"}}""")
        await { AdBrixRm.userProperties.isNotEmpty() }
        assertEquals("3", AdBrixRm.userProperties["grade"])
        // Without user_id the properties are still stored, but no login happens.
        assertNull(AdBrixRm.userId)
    }

    @Test
    fun badJsonIsDroppedWithoutCrashing() {
        val uncaught = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            LogManager.sendLog("not json")
            LogManager.sendLog("""{"event_name":"view_item"}""")
            LogManager.sendLog("""{"event_name":"view_item","properties":{"id":"9"}}""")
            // Only the third message yields an event: the first is not JSON and the second has no
            // properties.
            await { firebase.size == 1 }
            // The extra 200 ms gives any failure from the two dropped messages time to reach the
            // handler before the list is checked.
            Thread.sleep(200)
            assertEquals(emptyList<Throwable>(), uncaught)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
