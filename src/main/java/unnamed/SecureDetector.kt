package unnamed

import android.content.Context
import com.beltabex.findalljob.R

/** The start's security check: whether the device is rooted. */
class SecureDetector(private val context: Context) {

    interface Callback {
        /** [isSuccess] is true when a threat was detected; title and msg are the alert to show. */
        fun onSecureState(isSuccess: Boolean, title: String, msg: String)
    }

    fun init(callback: Callback) {
        // checkSu() is not used: running "su" would leave a process behind and, on a rooted
        // device, ask the user for superuser rights.
        val detected = AlertDialogHelper.checkRoot()
        // The callback always runs, at once, with both alert texts, even when nothing was
        // detected. Callers decide by the flag.
        callback.onSecureState(detected, context.getString(R.string.secure_detect_title), context.getString(R.string.secure_detect_message))
    }
}
