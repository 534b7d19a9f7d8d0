package unnamed

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/** Sends one app event with its parameters to Firebase Analytics. */
object EventLogger {
    /**
     * The event is only logged if its name and keys follow Firebase's naming rules.
     */
    fun sendEvent(name: String, params: Bundle) {
        Firebase.analytics.logEvent(name, params)
    }
}
