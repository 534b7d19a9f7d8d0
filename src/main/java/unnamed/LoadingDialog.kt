package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/** The spinner shown over a screen while a request runs. */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Transparent window, so only the spinner shows over the screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(ProgressBar(context))
    }

    companion object {
        /** Title and message are not shown: the dialog is the spinner alone. */
        fun show(context: Context, title: String, message: String, cancelable: Boolean): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.setCancelable(cancelable)
            dialog.show()
            return dialog
        }

        fun show1(context: Context, title: String, message: String, cancelable: Boolean): LoadingDialog =
            show(context, title, message, cancelable)

        /**
         * Not cancelable, so back does not dismiss it; the caller must call dismiss.
         */
        fun show(activity: Activity): LoadingDialog = show(activity, "", "", false)
    }
}
