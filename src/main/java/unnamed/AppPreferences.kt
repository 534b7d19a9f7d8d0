/*
 * Wraps one private SharedPreferences file, named from the package name plus "_shared", with typed
 * get and put helpers. It also packs on/off flags as bits of one int stored under the
 * APP_PROPERTIES key. setFlag and isFlagSet both read that int, treating a missing or negative
 * value as no flags set.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * class for accessing the data that is saved to the shared preferences
 * also manages app properties
 */
class AppPreferences(context: Context) {
    val prefs = context.getSharedPreferences(context.packageName + "_shared", Context.MODE_PRIVATE)
    val APP_PROPERTIES = "APP_PROPERTIES"

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getInt(key: String, default: Int): Int {
        return prefs.getInt(key, default)
    }

    fun getString(key: String, defaultValue: String): String? {
        return prefs.getString(key, defaultValue)
    }

    fun isFlagSet(flag: Int): Boolean {
        val stored = getInt(APP_PROPERTIES, -1)
        val cur = if (stored < 0) 0 else stored
        // True when any bit of flag is set; for example, flag 6 with stored 4 gives 4 > 0, so it
        // is true.
        return (flag and cur) > 0
    }

    fun putBoolean(key: String, value: Boolean) {
        // The KTX edit helper applies changes asynchronously by default, so the disk write may
        // finish after this returns.
        prefs.edit {
            putBoolean(key, value)
        }
    }

    fun putInt(key: String, value: Int) {
        prefs.edit {
            putInt(key, value)
        }
    }

    fun putString(key: String, value: String) {
        prefs.edit {
            putString(key, value)
        }
    }

    fun setFlag(flag: Int, on: Boolean) {
        val stored = getInt(APP_PROPERTIES, -1)
        val cur = if (stored < 0) 0 else stored
        // For example, with cur 5, turning flag 2 on gives 7, and turning flag 4 off gives 1.
        val flags = if (on) (cur or flag) else (cur and (flag.inv()))
        putInt(APP_PROPERTIES, flags)
    }

}
