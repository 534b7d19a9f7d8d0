package com.beltabex.findalljob

/**
 * Both Room singletons (the current and the older database, one file) outlive a Robolectric test,
 * whose files folder is new each time: tests that read one and write the other start them afresh.
 */
fun forgetDatabases() {
    com.beltabex.findalljob.data.db.AppDatabase::class.java.getDeclaredField("instance")
        .apply { isAccessible = true }.set(null, null)
    com.beltabex.findalljob.db.AppDatabase::class.java.getDeclaredField("INSTANCE")
        .apply { isAccessible = true }.set(null, null)
}
