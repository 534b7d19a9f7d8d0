/*
 * Keeps one Room database for the process, opened from the file findjob_database.sqlite and
 * reached through pushDao. getInstance builds it under a lock on first use and returns the cached
 * instance after that.
 */
package com.beltabex.findalljob.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.PushDao
import unnamed.PushEntity

// The same file and table as data.db.AppDatabase, so the same version.
@Database(entities = [PushEntity::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun pushDao(): PushDao

    companion object {

        /**
         * Volatile, so a thread that reads INSTANCE outside the lock sees an instance another
         * thread has just stored.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            // applicationContext keeps the long-lived singleton from holding a passed-in Activity.
            val builder = Room.databaseBuilder(context.applicationContext,
                    AppDatabase::class.java, "findjob_database.sqlite")
                    .addCallback(DatabaseCallback())
            return builder.build()
        }

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock because another thread may have built the database
                // while this one waited.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }


        class DatabaseCallback : RoomDatabase.Callback()
    }
}
