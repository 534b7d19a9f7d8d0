/*
 * Gives each screen shared helpers for a connectivity check with a blocking dialog, toasts,
 * task-starting intents, click-event reporting, status-bar colouring and a permission snackbar.
 * Click reporting goes through a lazily created BaseViewModel scoped to this activity, which maps
 * view IDs to codes and sends them.
 */
package com.beltabex.findalljob.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.beltabex.findalljob.R
import dagger.hilt.android.AndroidEntryPoint
import unnamed.NetworkUtils

@AndroidEntryPoint
abstract class BaseActivity : Hilt_BaseActivity() {

    /**
     * Created on the first sendEventCode call, and ViewModelProvider returns the same instance for
     * this activity across configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(BaseViewModel::class.java) }

    /**
     * Returns false when NetworkUtils.isConnected reports no connection. The dialog does not
     * block, so callers must check the result and stop on their own.
     */
    fun checkNetworkConnection(): Boolean {
        if (!NetworkUtils.isConnected(this)) {

            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.app_name)
            // Because the dialog is not cancelable, only the OK button closes it.
            builder.setCancelable(false)
            builder.setMessage(R.string.msg_disable_network)
            builder.setPositiveButton(android.R.string.ok) { di, _ -> di.dismiss() }

            builder.show()

            return false
        }
        return true
    }

    fun showToastFromResource(strRes: Int) {
        showToast(getString(strRes))
    }

    // the older screens' names of showToastFromResource and startActivityNewTask
    fun showMessageRes(strRes: Int) = showToastFromResource(strRes)

    fun startActivityClearTask(intent: Intent) = startActivityNewTask(intent)

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    fun startActivityNewTask(intent: Intent) {
        // This assignment replaces any flags the caller had set, and CLEAR_TOP finishes the
        // activities above an existing instance of the target.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    @SuppressLint("CheckResult")
    fun sendEventCode(viewId: Int) {
        viewModel.setClickCount(viewId)
    }

    fun setStatusBarColor(colorResId: Int) {
        val color = ContextCompat.getColor(this, colorResId)
        window.apply {
            // The colour is drawn only with this flag set and translucent status cleared.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = color
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun showPermissionSnackBar(view: View, message: Int, permission: String) {
        val snackBar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            .setAction(R.string.confirm) {
                // Uses request code 0, so the result arrives in onRequestPermissionsResult with
                // that code.
                ActivityCompat.requestPermissions(this, arrayOf(permission), 0)
            }
        snackBar.setActionTextColor(Color.BLACK)
        val snackBarView = snackBar.view
        snackBarView.setBackgroundColor(Color.WHITE)
        // snackbar_text is the Material Snackbar's message view, turned black here so it stays
        // readable on the white background.
        val textView = snackBarView.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextColor(Color.BLACK)
        snackBar.show()
    }

    companion object
}
