/*
 * Shows an incoming push either as a two-button dialog or, when the extras don't set isRunning, as
 * a custom toast at the top of the screen, after which the activity closes at once. onCreate first
 * wakes the screen with a wake lock and window flags. It then copies the push fields from the
 * intent extras into the activity's fields and builds whichever UI applies. In the dialog path, a
 * push with both an index and a type is counted through the view model. The confirm button
 * forwards the stored fields to HomeActivity when a target is present, and both buttons end the
 * activity.
 */
package com.beltabex.findalljob.views.pushDialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.beltabex.findalljob.R
import com.beltabex.findalljob.views.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LayoutPushDialogBinding
import unnamed.LayoutPushToastBinding

@AndroidEntryPoint
class PushDialogActivity : Hilt_PushDialogActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(PushDialogViewModel::class.java)
    }

    private var pushTarget: String? = null
    private var isRunning = false
    private var title: String? = null
    private var message: String? = null
    private var pushIdx: String? = null
    private var pushType: String? = null
    private var linkUrl: String? = null

    private lateinit var mBindingActivity: LayoutPushDialogBinding

    private var wakeLock: PowerManager.WakeLock? = null

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // ahead of the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The screen is locked to portrait only on API levels below 25 (N_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The wake lock is taken before the window flags so that the screen is switched on even
        // when the device was asleep.
        acquireWakeLock(this)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )

        // Without extras, every field stays null and isRunning stays false, so the toast branch
        // runs with an empty message.
        val bundle = intent.extras
        if (bundle != null) {
            title = bundle.getString("title")
            message = bundle.getString("message")
            pushTarget = bundle.getString("PushTarget")
            isRunning = bundle.getBoolean("isRunning", false)
            pushIdx = bundle.getString("PushIdx")
            pushType = bundle.getString("PushType")
            linkUrl = bundle.getString("LinkUrl")
        }

        // The isRunning extra alone decides between the dialog and the toast.
        if (isRunning) {
            mBindingActivity = DataBindingUtil.setContentView(this, R.layout.layout_push_dialog)
            val textTitle = mBindingActivity.dialogPushTextviewTitle
            val buttonConfirm = mBindingActivity.dialogPushButtonOkButton
            val buttonCancel = mBindingActivity.dialogPushButtonNoButton
            buttonConfirm.setOnClickListener(clickListener)
            buttonCancel.setOnClickListener(clickListener)
            // With no target, only the confirm button is shown, and it just closes the activity
            // because openHomeActivity skips the intent.
            if (TextUtils.isEmpty(pushTarget)) {
                buttonCancel.visibility = View.GONE
            }
            textTitle.paintFlags = textTitle.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG

            mBindingActivity.dialogPushImageview.setImageResource(R.mipmap.ic_launcher)
            buttonConfirm.setText(android.R.string.ok)
            buttonCancel.setText(android.R.string.cancel)
            mBindingActivity.dialogPushTextviewMessage.text = message
            textTitle.text = title

            // pushIdx is passed as the mast sequence. Both values must be non-empty, which also
            // makes the !! assertions hold.
            if (!TextUtils.isEmpty(pushIdx) && !TextUtils.isEmpty(pushType)) {
                viewModel.pushCount(true, pushIdx!!, pushType!!)
            }
        } else {
            val toastBinding: LayoutPushToastBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(this),
                    R.layout.layout_push_toast,
                    null,
                    false
                )
            toastBinding.pushToastTextviewMessage.text = message
            // The text is empty because the whole toast view is replaced by the inflated layout on
            // the next lines.
            val toast = Toast.makeText(this, "", Toast.LENGTH_LONG)
            // The toast is placed at the top of the screen, lowered by a y offset of 100 pixels.
            toast.setGravity(Gravity.TOP, 0, 100)
            toast.view = toastBinding.root
            toast.show()
            // The activity finishes right after show(), and the toast stays on screen on its own
            // after that.
            finish()
        }
    }

    /**
     * A single listener serves both buttons, and onDialogButtonClick tells them apart by view id.
     */
    private val clickListener: View.OnClickListener =
        View.OnClickListener { view -> onDialogButtonClick(view) }

    private fun onDialogButtonClick(view: View) {
        // Any id other than the OK button, which here means the cancel button, only closes the
        // dialog.
        when (view.id) {
            R.id.dialog_push_button_ok_button -> {
                openHomeActivity()
            }
            else -> {
                finish()
            }
        }
    }

    private fun openHomeActivity() {
        if (!TextUtils.isEmpty(pushTarget)) {
            val intent = Intent(applicationContext, HomeActivity::class.java)
            // NEW_TASK is needed because the start goes through the application context. CLEAR_TOP
            // brings an existing HomeActivity to the front instead of stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("PushTarget", pushTarget)
            intent.putExtra("LinkUrl", linkUrl)
            intent.putExtra("PushIdx", pushIdx)
            intent.putExtra("PushType", pushType)
            startActivity(intent)
            // Passing 0 for both animations turns off the transition into HomeActivity.
            overridePendingTransition(0, 0)
        }
        // The activity finishes whether or not HomeActivity was started.
        finish()
    }

    /**
     * The lock turns the screen fully on and keeps it on briefly after release. It can be held for
     * at most 10 minutes, but the coroutine below normally releases it after 8 seconds.
     */
    fun acquireWakeLock(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val flags =
            PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE
        wakeLock = powerManager.newWakeLock(
            flags,
            context.javaClass.name + "FULL_WAKE_LOCK"
        )
        wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/)
        // The release runs on the IO dispatcher in a scope of its own, so it still happens 8 s
        // later even if the activity has already finished.
        CoroutineScope(Dispatchers.IO).launch {
            delay(8000)
            releaseWakeLock()
        }
    }

    fun releaseWakeLock() {
        // Setting the field to null after releasing makes any later call do nothing.
        if (wakeLock != null) {
            wakeLock?.release()
            wakeLock = null
        }
    }
}
