package com.beltabex.findalljob

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Both Room singletons (the current and the older database, one file) outlive a Robolectric test,
 * whose files folder is new each time: tests that read one and write the other start them afresh.
 */
fun forgetDatabases() {
    // Clears the private static singletons so the next getInstance builds a database in this
    // test's files folder. The two classes name the field differently.
    com.beltabex.findalljob.data.db.AppDatabase::class.java.getDeclaredField("instance")
        .apply { isAccessible = true }.set(null, null)
    com.beltabex.findalljob.db.AppDatabase::class.java.getDeclaredField("INSTANCE")
        .apply { isAccessible = true }.set(null, null)
}

/** The backend stand-in for one test, with the setting `backend.url` pointing the app at it. */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        // Port 0 lets the system pick a free port, which baseUrl reports.
        server = BackendServer.start(0)
        System.setProperty("backend.url", server.baseUrl())
    }

    override fun after() {
        // The URL is cleared before the stop, so no later test points at a stopped server.
        System.clearProperty("backend.url")
        server.stop()
    }
}

/** Runs the main looper until [done] holds (the app's requests answer on it from other threads). */
fun until(what: String = "", done: () -> Boolean) {
    // Gives up after 500 rounds of a 20 ms sleep, about 10 s plus idling time.
    repeat(500) {
        // Idles first so that posted callbacks have run before done is checked.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out: $what")
}
