package unnamed

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * The left button opens the store listing for the checked package, and the right button only
 * closes the dialog.
 */
class UpdateDialogListener(private val packageName: String, private val checker: BrowserVersionChecker) : DialogBuilder.Listener {

    override fun onLeft(dialog: Dialog?, button: String?) {
        try {
            // Google Play のアプリ詳細画面を表示させる
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // startActivityでActivity遷移を実行
            checker.mContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Google Play が起動できないときにWebで開く
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // startActivityでActivity遷移を実行
            checker.mContext.startActivity(intent)
        }
        // Runs after either launch path; the safe call allows a null dialog.
        dialog?.dismiss()
    }

    override fun onRight(dialog: Dialog?, button: String?) {
        dialog?.dismiss()
    }
}
