/*
 * Lets the user switch two push categories, match and notice, on or off, and keeps the choice both
 * on the server and in local preferences. Every change sends both flags in one request, and a flag
 * is stored locally only after the server confirms it. The fields mMode and pendingValue carry the
 * state of a pending request: they say which key or keys to update and what value to write, and
 * applySaveResult reads them when the response arrives. When system notifications are off, or the
 * user denies the prompt, the NOTI_RESULT flag becomes N. While it is N, clicking either switch
 * opens the permission dialog. Agreeing opens the system settings screen, and its result is
 * checked in onActivityResult.
 */
package com.beltabex.findalljob

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.databinding.DataBindingUtil

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.net.ApiData
import com.beltabex.findalljob.net.ApiService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import unnamed.ActivitySettingBinding
import unnamed.AlertDialogHelper
import unnamed.AppUtils
import unnamed.LoadingDialog
import unnamed.PushUtil
import unnamed.ToastHelper
import unnamed.DeviceUtil

class SettingActivity : BaseActivity() {

    /**
     * Tells applySaveResult which stored flags a successful save updates: BOTH writes pendingValue
     * to both keys, while MATCH or NOTICE writes only the key for that switch.
     */
    enum class PushMode {
        BOTH,
        MATCH,
        NOTICE
    }

    companion object {
        /**
         * Tags the launch of the notification settings screen so onActivityResult can pick out its
         * result from any others.
         */
        private const val ALLOW_NOTIFICATION_REQUEST_CODE = 4040
        private const val PREPERENCES_SETTING_MATCH = "PREPERENCES_SETTING_MATCH"
        private const val PREPERENCES_SETTING_NOTI = "PREPERENCES_SETTING_NOTI"
        /**
         * Holds N after the user denies the prompt; while it is N, both switches draw as off and
         * clicks reopen the dialog instead of sending.
         */
        private const val PREPERENCES_SETTING_NOTI_RESULT = "PREPERENCES_SETTING_NOTI_RESULT"
        /**
         * Flags are stored and sent to the server as these strings. A key that was never written
         * reads as Y because every lookup passes Y as its default.
         */
        private const val PREPERENCES_Y = "Y"
        private const val PREPERENCES_N = "N"
    }

    private lateinit var mBindingActivity: ActivitySettingBinding
    private var disposables: CompositeDisposable? = null
    private val preferences = AlertDialogHelper.getInstance()

    // PUSH 처리
    var mMode: PushMode = PushMode.MATCH
    /**
     * Only one loading dialog exists at a time. It is created on the first send and cleared on
     * success or error, so the next send can create a new one.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * The value written to preferences when the pending save succeeds; it is set before every
     * sendPushSetting call.
     */
    private var pendingValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBindingActivity = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        // The container must exist before checkNotificationPermission, which may start a request
        // immediately.
        disposables = CompositeDisposable()
        initViews()
        checkNotificationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops any save still in flight, so its success or error handler does not run
        // after the screen is gone.
        disposables?.dispose()
    }

    /**
     * 알림 권한 체크
     */
    private fun checkNotificationPermission() {

        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        // When system notifications are off, both settings are sent as N before the dialog
        // appears, and a successful save stores N under both keys.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            mMode = PushMode.BOTH
            pendingValue = PREPERENCES_N
            sendPushSetting("N", "N")
            showPermissionDialog()
        }
    }

    private fun initViews() {
        val versionText = "ver." + "2.8.5"
        mBindingActivity.tvVersion.setText(versionText, TextView.BufferType.NORMAL)

        mBindingActivity.btnBack.setOnClickListener {
            onBackClick(it)
        }

        // Because the default is Y, a fresh install shows both switches on.
        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_MATCH, PREPERENCES_Y) == PREPERENCES_Y)
            mBindingActivity.btnSettingMatch.setBackgroundResource(R.drawable.on_btn2x)
        else
            mBindingActivity.btnSettingMatch.setBackgroundResource(R.drawable.off_btn2x)

        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI, PREPERENCES_Y) == PREPERENCES_Y)
            mBindingActivity.btnSettingNoti.setBackgroundResource(R.drawable.on_btn2x)
        else
            mBindingActivity.btnSettingNoti.setBackgroundResource(R.drawable.off_btn2x)

        // A stored NOTI_RESULT of N overrides both switches to off, whatever the individual flags
        // hold.
        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI_RESULT, PREPERENCES_Y) == PREPERENCES_N) {
            mBindingActivity.btnSettingNoti.setBackgroundResource(R.drawable.off_btn2x)
            mBindingActivity.btnSettingMatch.setBackgroundResource(R.drawable.off_btn2x)
        }

        mBindingActivity.btnSettingMatch.setOnClickListener {
            onMatchButtonClick(it)
        }

        mBindingActivity.btnLicense.setOnClickListener {
            onLicenseClick(it)
        }

        mBindingActivity.btnSettingNoti.setOnClickListener {
            onNotiButtonClick(it)
        }
    }

    private fun onLicenseClick(view: View) {

        OssLicensesMenuActivity.setActivityTitle(getString(R.string.open_source_license))
        val licenseIntent = Intent(this, OssLicensesMenuActivity::class.java)
        startActivity(licenseIntent)
    }

    private fun onMatchButtonClick(view: View) {

        mMode = PushMode.MATCH
        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI_RESULT, PREPERENCES_Y) == PREPERENCES_N) {
            showPermissionDialog()
            return
        }

        // The API takes both flags in each call, so the notice flag is resent unchanged. For
        // example, with match Y and notice N stored, a click sends ("N", "N") with pendingValue N,
        // and on success only the match key becomes N.
        val notiPushConfigValue:String? = preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI, PREPERENCES_Y)
        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_MATCH, PREPERENCES_Y) == PREPERENCES_Y) {
            pendingValue = PREPERENCES_N
            // When preferences is null, the lookup yields null and no request is sent.
            if (notiPushConfigValue != null) {
                sendPushSetting(PREPERENCES_N, notiPushConfigValue)
            }
        } else {
            pendingValue = PREPERENCES_Y
            if (notiPushConfigValue != null) {
                sendPushSetting(PREPERENCES_Y, notiPushConfigValue)
            }
        }
    }

    private fun onNotiButtonClick(view: View) {

        mMode = PushMode.NOTICE
        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI_RESULT, PREPERENCES_Y) == PREPERENCES_N) {
            showPermissionDialog()
            return
        }

        // This mirrors the match handler: the match flag is resent as stored, and only the notice
        // flag flips.
        val matchPushConfig: String? = preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_MATCH, PREPERENCES_Y)
        if (preferences?.getAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI, PREPERENCES_Y) == PREPERENCES_Y) {
            pendingValue = PREPERENCES_N
            if (matchPushConfig != null) {
                sendPushSetting(matchPushConfig, PREPERENCES_N)
            }
        } else {
            pendingValue = PREPERENCES_Y
            if (matchPushConfig != null) {
                sendPushSetting(matchPushConfig, PREPERENCES_Y)
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == ALLOW_NOTIFICATION_REQUEST_CODE) {

            val notificationmanagerCompat = NotificationManagerCompat.from(applicationContext)
            // While notifications are still off, the dialog is shown again, so the user stays in
            // the agree/deny loop until one of them settles it.
            if (!notificationmanagerCompat.areNotificationsEnabled()) {
                showPermissionDialog()
            } else {
                // Clearing the denial re-enables the switches. Both flags are then turned on
                // together, and on success both keys and both buttons show Y.
                preferences?.setAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI_RESULT, PREPERENCES_Y)

                mMode = PushMode.BOTH
                pendingValue = PREPERENCES_Y
                this.sendPushSetting(PREPERENCES_Y, PREPERENCES_Y)
            }
        }
    }

    private fun openNotificationSettings(context: Context) {

        val packageName = context.packageName
        try {
            val intent = Intent()
            // Android O and later take the package under the platform extra key; older versions
            // use the app_package and app_uid extras. The screen runs in this task, so its result
            // comes back when the user returns.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            // The launch uses this activity rather than the context passed in, so the result is
            // delivered to this activity's onActivityResult.
            startActivityForResult(intent, ALLOW_NOTIFICATION_REQUEST_CODE)
        } catch (_: Exception) {
        }
    }

    private fun sendPushSetting(matchPushConfig: String, notiPushConfig: String) {

        if (progressDialog == null)
            progressDialog = LoadingDialog.show1(this, "", "", false)

        // The request runs on the io scheduler and its handlers run on the main thread, which lets
        // them touch views and dialogs; the subscription is added to disposables for onDestroy.
        disposables?.add(
            ApiService.apiInterface.setPushSetting(
                "JOB", "ANDROID", DeviceUtil.getSSID(applicationContext), DeviceUtil.getSSID(applicationContext), PushUtil.getToken(applicationContext)!!,
                AppUtils.versionName(applicationContext), matchPushConfig, notiPushConfig, "N"
            )
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onSaveSuccess(it) },
                    { onSaveError(it) }
                )
        )
    }

    private fun onSaveSuccess(response: ApiData) {
        // SAVE_TIME of the first entry in the response's fourth component is passed on, and
        // applySaveResult puts it at the start of the toast text.
        applySaveResult(response.component4()[0].SAVE_TIME)
    }

    private fun onSaveError(error: Throwable) {

        // On error, preferences and button images stay as they were, so the screen keeps showing
        // the last confirmed state.
        progressDialog?.dismiss()
        progressDialog = null

        ToastHelper(applicationContext).createToast(applicationContext, "\uc800\uc7a5\ud558\ub294\ub370 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.", Gravity.BOTTOM, 0)
    }

    private fun showPermissionDialog() {

        val builder = AlertDialog.Builder(this)
        // The dialog cannot be cancelled, so the user must pick agree or deny.
        builder.setCancelable(false)
        builder.setTitle(R.string.information)
        builder.setMessage(R.string.msg_push_agree_text)
        builder.setPositiveButton(R.string.agree) { dialog, which -> onAgreeClick(dialog, which) }
        builder.setNegativeButton(R.string.deny) { dialog, which -> onDenyClick(dialog, which) }
        builder.show()
    }

    private fun onAgreeClick(dialog: DialogInterface, which: Int) {

        dialog.dismiss()

        // Agreeing does not change NOTI_RESULT here; that happens in onActivityResult once
        // notifications are found to be enabled.
        openNotificationSettings(applicationContext)
    }

    private fun onDenyClick(dialog: DialogInterface, which: Int) {

        dialog.dismiss()

        mMode = PushMode.BOTH
        // The denial is stored before the request, so the switches keep opening the dialog even if
        // the save then fails.
        preferences?.setAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI_RESULT, PREPERENCES_N)

        pendingValue = PREPERENCES_N
        sendPushSetting(PREPERENCES_N, PREPERENCES_N)
    }

    private fun applySaveResult(name: String?) {
        progressDialog?.dismiss()
        progressDialog = null

        // In BOTH mode, pendingValue goes under both keys and onto both buttons, and no toast is
        // shown.
        if (mMode == PushMode.BOTH) {
            preferences?.setAppPreferences(applicationContext, PREPERENCES_SETTING_NOTI, pendingValue)
            preferences?.setAppPreferences(applicationContext, PREPERENCES_SETTING_MATCH, pendingValue)

            if (pendingValue == PREPERENCES_Y) {
                mBindingActivity.btnSettingNoti.setBackgroundResource(R.drawable.on_btn2x)
                mBindingActivity.btnSettingMatch.setBackgroundResource(R.drawable.on_btn2x)
            } else {
                mBindingActivity.btnSettingNoti.setBackgroundResource(R.drawable.off_btn2x)
                mBindingActivity.btnSettingMatch.setBackgroundResource(R.drawable.off_btn2x)
            }

            return
        }

        // NOTICE is the fallback target; only MATCH redirects the write to the match key and
        // button.
        var button: Button = mBindingActivity.btnSettingNoti
        var preference = PREPERENCES_SETTING_NOTI
        if (mMode == PushMode.MATCH) {
            button = mBindingActivity.btnSettingMatch
            preference = PREPERENCES_SETTING_MATCH
        }

        preferences?.setAppPreferences(applicationContext, preference, pendingValue)

        // The toast text begins with the name taken from the response, so a null name is shown as
        // the text "null".
        if (pendingValue == PREPERENCES_Y) {
            button.setBackgroundResource(R.drawable.on_btn2x)

            ToastHelper(applicationContext).createToast(applicationContext, name + "\uc5d0\n\uc54c\ub9bc \uc218\uc2e0\uc744 \ub3d9\uc758\ud558\uc168\uc2b5\ub2c8\ub2e4.", Gravity.BOTTOM, 0)
        } else {
            button.setBackgroundResource(R.drawable.off_btn2x)

            ToastHelper(applicationContext).createToast(applicationContext, name + "\uc5d0\n\uc54c\ub9bc \uc218\uc2e0\uc744 \uac70\ubd80\ud558\uc168\uc2b5\ub2c8\ub2e4.", Gravity.BOTTOM, 0)
        }
    }
}
