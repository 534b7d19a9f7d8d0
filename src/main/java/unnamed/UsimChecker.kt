package unnamed

import android.content.Context
import android.telephony.TelephonyManager

/** Tells whether the device has a ready SIM card, so calls and messages can be offered. */
class UsimChecker private constructor(private val context: Context) {

    fun checkUSIM(): Boolean {
        // A device with no telephony service gets null here and counts as having no ready SIM.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephony != null && telephony.simState == TelephonyManager.SIM_STATE_READY
    }

    companion object {
        @JvmStatic
        fun with(context: Context?): UsimChecker? = context?.let { UsimChecker(it.applicationContext ?: it) }
    }
}
