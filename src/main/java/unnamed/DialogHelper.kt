package unnamed

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView

/**
 * The managed dialogs (Activity.showDialog(id)) of a page screen. No screen asks for one by id,
 * so every id gets the framework's answer: no dialog.
 */
object DialogHelper {

    /**
     * Null makes showDialog(id) show nothing, whatever the id.
     */
    fun onCreateDialog(activity: Activity, webView: WebView, id: Int): Dialog? = null
}
