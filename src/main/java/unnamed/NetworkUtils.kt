package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** Network state from ConnectivityManager. */
@Suppress("DEPRECATION")
object NetworkUtils {

    /** True when the active network is connected. */
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** True when the mobile data network is connected. */
    fun isDataNetworksConnect(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only mobile data counts, so Wi-Fi alone returns false.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true
    }
}
