package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the app's page in the store; newTask is needed when the context is not an activity. */
fun Context.connectMarket(url: String, newTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Without this flag, starting an activity from a non-activity context throws.
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))).addFlags(intent.flags))
    }
}

object MarketUtils {
    /** Only the ONE store build looks for the T store; this build is the Google Play one. */
    val isTStoreInstalled: Boolean = false

    fun connectMarket(context: Context, url: String, newTask: Boolean) = context.connectMarket(url, newTask)
}
