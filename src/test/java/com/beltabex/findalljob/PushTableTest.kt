/*
 * Checks that loadOrInsertPush keeps one push row per MAST_SEQ and push type, and that the current
 * and the older AppDatabase classes read the same table. forgetDatabases runs first so that both
 * singletons open this test's new files folder.
 */
package com.beltabex.findalljob

import com.beltabex.findalljob.data.db.AppDatabase
import com.beltabex.findalljob.views.pushDialog.loadOrInsertPush
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushTableTest {

    @Test
    fun onePushRowPerMastSeqAndType() = runBlocking(Dispatchers.IO) {
        forgetDatabases()
        val context = RuntimeEnvironment.getApplication()
        val dao = AppDatabase.getInstance(context).pushDao()
        loadOrInsertPush(dao, "100", "1")
        // Repeating the pair 100/1 adds no second row, so three calls leave two rows, listed as
        // 100/1 then 100/2.
        loadOrInsertPush(dao, "100", "1")
        val rows = loadOrInsertPush(dao, "100", "2")
        assertEquals(listOf("100/1", "100/2"), rows.map { "${it.MAST_SEQ}/${it.pushType}" })
        // the older database reaches the same table
        val old = com.beltabex.findalljob.db.AppDatabase.getInstance(context).pushDao()
        assertEquals(2, old.getAllByMastSeq("100").size)
    }
}
