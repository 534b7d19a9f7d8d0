package unnamed

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The app's WebViewClient: links a WebView cannot load (store, sms, tel, mail, intent) go to the
 * app that takes them; http(s) stays in the WebView.
 */
open class BaseWebViewClient : WebViewClient() {

    /**
     * True means the link was handled here and the WebView does not load it. False lets the
     * WebView load it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // The !! throws if getInstance() returns null.
        val linkHandler = AlertDialogHelper.getInstance()!!
        return when {
            url.startsWith("market://details?id=") -> linkHandler.sedToStore(view.context, url)
            // This prefix has no colon, so sms:, smsto: and any scheme starting with "sms" all
            // match.
            url.startsWith("sms") -> linkHandler.sendSMS(view.context, url)
            url.startsWith("tel:") -> linkHandler.makeCall(view.context, url)
            url.startsWith("mailto:") -> linkHandler.sendEmail(view.context, url)
            url.startsWith("intent:") -> openIntentUrl(view.context, url)
            else -> false
        }
    }

    /** Starts the app an intent: link names, or opens its store page when it is not installed. */
    private fun openIntentUrl(context: Context, url: String): Boolean {
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // With component and selector cleared, only the intent's action, data and categories
            // choose the target app.
            intent.component = null
            intent.selector = null
            if (context.packageManager.resolveActivity(intent, 0) != null) {
                context.startActivity(intent)
            } else if (intent.`package` != null) {
                AlertDialogHelper.getInstance()!!.sedToStore(context, "market://details?id=" + intent.`package`)
            }
        } catch (e: Exception) {
        }
        // Always true: an intent link never loads in the WebView, even when parsing or starting
        // throws and the exception is dropped.
        return true
    }
}
