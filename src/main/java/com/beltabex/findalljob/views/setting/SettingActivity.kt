/*
 * Shows the app's push and alarm settings screen. The toggle buttons are driven by
 * SettingViewModel LiveData, and the match and notification toggles are also kept in stored
 * "Y"/"N" preferences. onCreate runs in this order: attach observers, load the stored values into
 * the ViewModel, wire the buttons, then check whether the system allows notifications. The
 * PREPERENCES_SETTING_NOTI_RESULT preference gates the match and notification toggles. While it is
 * "N", tapping either toggle opens the agree dialog instead. That dialog leads to the system
 * notification screen, and onActivityResult re-checks the system state when the user returns from
 * it.
 */
package com.beltabex.findalljob.views.setting

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.beltabex.findalljob.R
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ActivitySettingBinding
import unnamed.AppUtils
import androidx.databinding.DataBindingUtil
import unnamed.DeviceUtil
import unnamed.LoadingDialog
import androidx.core.app.NotificationManagerCompat
import unnamed.AlertDialogHelper
import unnamed.ToastHelper

@AndroidEntryPoint
class SettingActivity : Hilt_SettingActivity() {

    /**
     * Assigned in onCreate by DataBindingUtil.setContentView, so no view may be touched before
     * that call.
     */
    lateinit var binding: ActivitySettingBinding

    /**
     * Created on first access through ViewModelProvider, so the same ViewModel instance survives
     * configuration changes of this activity.
     */
    val viewModel: SettingViewModel by lazy {
        ViewModelProvider(this).get(SettingViewModel::class.java)
    }

    /**
     * Holds at most one shown LoadingDialog, and null means none is shown; only applyProgressState
     * creates or clears it.
     */
    var progressDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)

        observeViewModel()
        // The cuid extra may be absent, in which case null is passed on. Each stored flag is read
        // with "Y" as the default, so on a first launch match, notification and agreement all
        // count as on.
        loadInitialSettings()
        bindClickListeners()
        // Runs last. If notifications are blocked at system level, it sends both pushes as off
        // (toast in off wording, naming the notification setting) and then asks for agreement.
        checkNotificationPermission()
    }

    fun observeViewModel() {
        viewModel.versionName.observe(this) { applyVersionName(it) }
        viewModel.alarmMarketingEnable.observe(this) { applyMarketingState(it) }
        viewModel.alarmNoticeEnable.observe(this) { applyNoticeState(it) }
        viewModel.alarmAIEnable.observe(this) { applyAiState(it) }
        viewModel.getMatchEnable().observe(this) { applyMatchState(it) }
        viewModel.getNotificationEnable().observe(this) { applyNotificationState(it) }
        viewModel.progressState.observe(this) { applyProgressState(it) }
        viewModel.toastMsg.observe(this) { showToastOnUiThread(it) }
    }

    fun loadInitialSettings() {
        viewModel.setCuid(intent.getStringExtra("cuid"))
        viewModel.setVersion()
        viewModel.getAlarmSettingState()

        val match = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_MATCH", "Y")
        viewModel.setMatchState(match)

        val notification = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_NOTI", "Y")
        viewModel.setNotificationState(notification)

        val notiResult = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_NOTI_RESULT", "Y")
        viewModel.setNotificationAgreeState(notiResult)
    }

    fun bindClickListeners() {
        binding.btnBack.setOnClickListener { onBackClick() }
        binding.btnMarketing.setOnClickListener { onMarketingClick() }
        binding.btnNotice.setOnClickListener { onNoticeClick() }
        binding.btnAi.setOnClickListener { onAiClick() }
        binding.btnMatch.setOnClickListener { onMatchClick() }
        binding.btnNotification.setOnClickListener { onNotificationClick() }
        binding.btnLicense.setOnClickListener { onLicenseClick() }
    }

    fun checkNotificationPermission() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            savePushSettings("N", "N", false, true)
            showAgreeDialog()
        }
    }

    private fun onMarketingClick() = viewModel.setAlarmMarketingSetting()
    private fun onNoticeClick() = viewModel.setAlarmNoticeSetting()
    private fun onAiClick() = viewModel.setAlarmAISetting()

    /**
     * Flips only the match flag and resends the stored notification flag unchanged. For example,
     * MATCH "Y" and NOTI "Y" sends ("N", "Y", false, false). The stored values are read here
     * rather than LiveData; they stay current because applyMatchState and applyNotificationState
     * write them back.
     */
    private fun onMatchClick() {
        val notiResult = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_NOTI_RESULT", "Y")
        if (notiResult == "N") {
            showAgreeDialog()
        } else {
            val noti = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_NOTI", "Y")
            if (AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_MATCH", "Y") == "Y") {
                savePushSettings("N", noti!!, false, false)
            } else {
                savePushSettings("Y", noti!!, true, false)
            }
        }
    }

    /**
     * The mirror of onMatchClick: flips only the notification flag and keeps match. For example,
     * MATCH "N" and NOTI "N" sends ("N", "Y", true, true).
     */
    private fun onNotificationClick() {
        val notiResult = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_NOTI_RESULT", "Y")
        if (notiResult == "N") {
            showAgreeDialog()
        } else {
            val match = AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_MATCH", "Y")
            if (AlertDialogHelper.getInstance()?.getAppPreferences(this, "PREPERENCES_SETTING_NOTI", "Y") == "Y") {
                savePushSettings(match!!, "N", false, true)
            } else {
                savePushSettings(match!!, "Y", true, true)
            }
        }
    }

    private fun onLicenseClick() {
        // The title must be set before the licenses screen starts, because that screen reads it
        // when it opens.
        OssLicensesMenuActivity.setActivityTitle(getString(R.string.open_source_license))
        startActivity(Intent(this, OssLicensesMenuActivity::class.java))
    }

    private fun onBackClick() = finish()

    private fun applyVersionName(version: String?) {
        binding.tvVersion.text = version
    }

    private fun applyMarketingState(enabled: Boolean) {
        binding.btnMarketing.setBackgroundResource(
            if (enabled) R.drawable.on_btn2x else R.drawable.off_btn2x
        )
    }

    private fun applyNoticeState(enabled: Boolean) {
        binding.btnNotice.setBackgroundResource(
            if (enabled) R.drawable.on_btn2x else R.drawable.off_btn2x
        )
    }

    private fun applyAiState(enabled: Boolean) {
        binding.btnAi.setBackgroundResource(
            if (enabled) R.drawable.on_btn2x else R.drawable.off_btn2x
        )
    }

    /**
     * Besides switching the drawable, it writes "Y" or "N" back, so the preference the click
     * handlers read matches the toggle on screen.
     */
    private fun applyMatchState(enabled: Boolean) {
        if (enabled) {
            binding.btnMatch.setBackgroundResource(R.drawable.on_btn2x)
            AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH", "Y")
        } else {
            binding.btnMatch.setBackgroundResource(R.drawable.off_btn2x)
            AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH", "N")
        }
    }

    private fun applyNotificationState(enabled: Boolean) {
        if (enabled) {
            binding.btnNotification.setBackgroundResource(R.drawable.on_btn2x)
            AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_NOTI", "Y")
        } else {
            binding.btnNotification.setBackgroundResource(R.drawable.off_btn2x)
            AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_NOTI", "N")
        }
    }

    private fun applyProgressState(show: Boolean) {
        if (show) {
            // The null check keeps repeated true values from stacking dialogs. Hiding dismisses
            // the dialog and clears the field so the next show creates a fresh one.
            if (progressDialog == null) {
                progressDialog = LoadingDialog.show(this, "", "", false)
            }
        } else {
            progressDialog?.apply {
                dismiss()
                progressDialog = null
            }
        }
    }

    private fun showToastOnUiThread(msg: String) {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread { ToastHelper(this).createToast(this, msg, Gravity.BOTTOM, Toast.LENGTH_SHORT) }
    }

    /**
     * The string flags are the values sent ("Y"/"N"); the booleans pick the toast: enabled its on
     * or off wording, isNotification which of the two settings it names.
     */
    fun savePushSettings(
        matchPush: String,
        noticePush: String,
        enabled: Boolean,
        isNotification: Boolean
    ) {
        // The SSID and version name are fetched again on every call and sent along with the two
        // flags.
        viewModel.setPushSetting(
            DeviceUtil.getSSID(this),
            AppUtils.versionName(this),
            matchPush,
            noticePush,
            enabled,
            isNotification
        )
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Agree opens the system notification
     * screen. Deny stores NOTI_RESULT "N", which makes later match or notification taps reopen
     * this dialog, and sends both pushes as off.
     */
    fun showAgreeDialog() {
        AlertDialog.Builder(this).apply {
            setCancelable(false)
            setTitle(R.string.information)
            setMessage(R.string.msg_push_agree_text)
            setPositiveButton(R.string.agree) { dialog, _ ->
                dialog.dismiss()
                openNotificationSettings(this@SettingActivity)
            }
            setNegativeButton(R.string.deny) { dialog, _ ->
                dialog.dismiss()
                AlertDialogHelper.getInstance()?.setAppPreferences(this@SettingActivity, "PREPERENCES_SETTING_NOTI_RESULT", "N")
                savePushSettings("N", "N", false, true)
            }
            show()
        }
    }

    fun openNotificationSettings(context: Context) {
        val packageName = context.packageName
        // The dialog is already dismissed by this point, so if launching throws, the exception is
        // dropped and the screen stays as it was.
        try {
            val intent = Intent()
            // All three branches use the same action and differ only in which extras carry the
            // package.
            when {
                // From API 26 the screen takes the package as the platform extra. It runs in this
                // task, so its result comes back when the user returns.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.O -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                }
                Build.VERSION.SDK_INT == Build.VERSION_CODES.O -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                }
                else -> {
                    // Older releases read the package and uid from these extras
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
            }
            // Request code 4040 is the one onActivityResult matches to re-check notifications.
            startActivityForResult(intent, 4040)
        } catch (ignored: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If notifications are still blocked, the dialog is shown again, so the user can go round
        // between it and the settings screen until they allow or deny. If notifications are
        // allowed, agreement is stored and both pushes are sent on with ("Y", "Y", true, true).
        if (requestCode == 4040) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                showAgreeDialog()
            } else {
                AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_NOTI_RESULT", "Y")
                savePushSettings("Y", "Y", true, true)
            }
        }
    }
}
