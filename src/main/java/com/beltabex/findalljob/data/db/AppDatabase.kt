/*
 * Provides a single Room database per process for the push entity table, built on first request.
 */
package com.beltabex.findalljob.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.PushDao
import unnamed.PushEntity

@Database(
    entities = [PushEntity::class],
    version = 2,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun pushDao(): PushDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The volatile read skips the lock once the database is built. The second check inside the
         * lock stops two threads from both building it.
         */
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // Uses the application context so the singleton holds no activity. With no migrations,
            // any version change drops and recreates the tables, so stored rows are lost.
            return Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "findjob_database.sqlite"
            )
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {})
                .build()
        }
    }
}
