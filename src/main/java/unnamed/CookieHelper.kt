package unnamed

import android.webkit.CookieManager

/** Keeps the site's login cookies across WebViews and app restarts. */
object CookieHelper {

    /**
     * Lets every WebView in the app store cookies sent by pages.
     */
    fun startSyncCookie() {
        CookieManager.getInstance().setAcceptCookie(true)
    }

    /** Writes the cookies to storage, as the app leaves the foreground. */
    fun flushCookies() {
        CookieManager.getInstance().flush()
    }
}
