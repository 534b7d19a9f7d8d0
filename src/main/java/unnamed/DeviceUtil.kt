package unnamed

import android.content.Context
import java.util.UUID

/** The id of this install ("mid"), made once and kept in the app preferences. */
object DeviceUtil {

    private const val KEY_SSID = "SSID"

    /**
     * Synchronized so that two first calls cannot each create and save a different id.
     */
    @Synchronized
    fun getSSID(context: Context): String {
        val prefs = AppPreferences(context)
        var ssid = prefs.getString(KEY_SSID, "")
        // A stored empty string counts as no id, and a new one replaces it.
        if (ssid.isNullOrEmpty()) {
            ssid = UUID.randomUUID().toString()
            prefs.putString(KEY_SSID, ssid)
        }
        return ssid
    }
}
