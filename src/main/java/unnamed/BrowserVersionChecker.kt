/*
 * Reads the version of a browser package chosen by SDK level and, if its major version is in a
 * fixed list, shows a dialog offering an update. UpdateDialogListener handles the dialog's buttons
 * and uses this class's context to open the store page.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.beltabex.findalljob.R

class BrowserVersionChecker(val mContext: Context) {

    /** WebView バージョンをチェック */
    fun checkWebViewVersion() {
        val pm = mContext.packageManager
        try {
            val packageName: String
            val browserName: String
            // From Android N the Chrome package is checked, and below that the system WebView
            // package, each paired with the display name used in the dialog title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                packageName = "com.android.chrome"
                browserName = mContext.getString(R.string.web_chrome)
            } else {
                packageName = "com.google.android.webview"
                browserName = mContext.getString(R.string.web_system_web_view)
            }
            // Throws NameNotFoundException if the package is not installed; the catch below
            // swallows it, so no dialog appears.
            val webViewInfo = pm.getPackageInfo(packageName, 0)
            val versionParts = webViewInfo.versionName!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val versions = listOf("53", "54")
            // An empty split leaves majorVersion as "", which matches neither listed version, so no
            // dialog is shown.
            val majorVersion: String? = if (versionParts.isNotEmpty()) versionParts[0] else ""
            for (version in versions) {
                if (TextUtils.equals(majorVersion, version)) {
                    val listener = UpdateDialogListener(packageName, this)
                    val dialog = DialogBuilder()
                    dialog.builder(mContext)
                    dialog.setTitle(mContext.getString(R.string.web_view_version_notice, browserName))
                            .setLeftButton(mContext.getString(R.string.update))
                            .setRightButton(mContext.getString(R.string.close))
                            .setMessage(mContext.getString(R.string.web_view_version_message))
                            .setMessageSize(13f)
                            .setOnListener(listener)
                    dialog.show()
                    // Stops at the first match, so at most one dialog is shown.
                    break
                }
            }
        } catch (e: Exception) {
            // 何もしない
        }

    }
}
