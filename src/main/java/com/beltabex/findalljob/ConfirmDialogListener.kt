package com.beltabex.findalljob

import android.app.AlertDialog
import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import unnamed.AppPreferences

/**
 * Sets flag 2, closes the dialog and resumes the waiting caller with `true`.
 */
class ConfirmDialogListener(
    private val settings: AppPreferences,
    private val dialog: AlertDialog,
    private val continuation: Continuation<Boolean>,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        settings.setFlag(2, true)
        dialog.dismiss()
        // The flag is set before resuming, so the resumed caller already sees it. A continuation
        // resumes only once, so this click must not repeat.
        continuation.resume(true)
    }
}
