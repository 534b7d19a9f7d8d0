package unnamed

import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

/** The settings the app's page WebViews share. */
object WebViewHelper {

    /** A page of the site: JavaScript, storage, zoom, new windows and the app's user agent. */
    @SuppressLint("SetJavaScriptEnabled")
    fun setWebViewSetting(webView: WebView) {
        val settings = webView.settings
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.displayZoomControls = false
        settings.saveFormData = false
        settings.loadsImagesAutomatically = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        // Together with multiple-window support, window.open reaches onCreateWindow without a user
        // tap.
        settings.javaScriptCanOpenWindowsAutomatically = true
        // The pages' chrome clients open target=_blank links in onCreateWindow.
        settings.setSupportMultipleWindows(true)
        settings.useWideViewPort = true
        // The page's viewport meta is honoured, and the page opens zoomed out to the screen width.
        settings.loadWithOverviewMode = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // Fixed at 100, so the system font size does not resize page text.
        settings.textZoom = 100
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        // The suffix goes onto the current string, so calling this twice on one WebView appends it
        // twice.
        settings.userAgentString = settings.userAgentString + "_FA_A401"
    }

    /** The ad page in the exit alert: a fitted page whose links the client sends on. */
    @SuppressLint("SetJavaScriptEnabled")
    fun setAdWebViewSetting(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Zoom is off here, unlike the site pages.
        settings.setSupportZoom(false)
        settings.textZoom = 100
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }
}
