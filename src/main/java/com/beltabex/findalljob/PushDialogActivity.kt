/*
 * Shows an incoming push either as a dialog over the lock screen or as a toast near the top,
 * chosen by the isRunning extra. onCreate wakes the screen, reads the title, message, type, seq
 * and mastSeq extras, then builds one of the two views; the toast path finishes at once. In the
 * dialog path, a non-empty mastSeq is stored in the push table if absent, and every stored mastSeq
 * is reported through PushUtil. OK forwards type, seq and mastSeq to HomeActivity only when a type
 * was given; the other button just closes.
 */
package com.beltabex.findalljob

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
import androidx.databinding.DataBindingUtil
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import timber.log.Timber
import unnamed.PushUtil
import unnamed.LayoutPushToastBinding
import io.reactivex.disposables.CompositeDisposable
import unnamed.PushEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import unnamed.LayoutPushDialogBinding

class PushDialogActivity : BaseActivity() {

    private lateinit var mBindingActivity: LayoutPushDialogBinding
    private var title: String? = null
    private var pushType: String? = null
    private var seq: String? = null
    private var message: String? = null
    private var isRunning: Boolean = false
    private var compositeDisposable: CompositeDisposable? = null
    private var mastSeq: String? = null

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Each get builds a lambda returning Unit, which acquireWakeLock hands to Single.fromCallable
     * only to get a one-item source it can delay.
     */
    private val unitValue: () -> Unit
        get() = { Unit }

    private val onClickListener = View.OnClickListener { v: View -> onButtonClick(v) }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content view is set, so it comes ahead of
        // super.onCreate and the setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // Portrait is forced only below API 25; from API 25 up the orientation is left unchanged
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The wake lock is taken on both the dialog and the toast path and is released by the
        // timer started inside acquireWakeLock.
        acquireWakeLock(this)

        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )

        // With no extras, every field stays null and isRunning stays false, so the toast path runs
        // with a null message.
        intent.extras?.let { bundle ->
            title = bundle.getString("title")
            message = bundle.getString("message")
            pushType = bundle.getString("type")
            seq = bundle.getString("seq")
            isRunning = bundle.getBoolean("isRunning", false)
            mastSeq = bundle.getString("mastSeq")
        }

        compositeDisposable = CompositeDisposable()
        if (this.isRunning) {
            // 알림창 팝업 허용
            mBindingActivity = DataBindingUtil.setContentView(this, R.layout.layout_push_dialog)
            val titleView = mBindingActivity.dialogPushTextviewTitle
            val buttonOk = mBindingActivity.dialogPushButtonOkButton
            val buttonNo = mBindingActivity.dialogPushButtonNoButton

            buttonOk.setOnClickListener(onClickListener)
            buttonNo.setOnClickListener(onClickListener)

            // Without a push type, OK only closes the screen (see startHomeActivity), so the
            // second button is hidden.
            if (TextUtils.isEmpty(pushType)) {
                buttonNo.visibility = View.GONE
            }

            titleView.paintFlags = titleView.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
            mBindingActivity.dialogPushImageview.setImageResource(R.mipmap.ic_launcher)
            buttonOk.setText(android.R.string.ok)
            buttonNo.setText(android.R.string.cancel)
            mBindingActivity.dialogPushTextviewMessage.text = message
            titleView.text = title

            // The non-empty check comes first, so the !! on mastSeq cannot throw here.
            if (!TextUtils.isEmpty(mastSeq)) pushCount(true, mastSeq!!)
        } else {
            val toastBinding = DataBindingUtil.inflate<LayoutPushToastBinding>(LayoutInflater.from(this), R.layout.layout_push_toast, null, false)
            toastBinding.toastMessage.text = message
            // The empty text is replaced by the custom view, and the toast is placed 100 pixels
            // below the top edge.
            Toast.makeText(this, "", Toast.LENGTH_LONG).apply {
                setGravity(Gravity.TOP, 0, 100)
                view = toastBinding.root
                show()
            }
            // The toast stays on screen after this activity finishes.
            finish()
        }
    }

    private fun onButtonClick(v: View) {
        if (v.id == R.id.dialog_push_button_ok_button) {
            startHomeActivity()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.dispose()
    }

    @SuppressLint("CheckResult")
    private fun acquireWakeLock(context: Context) {
        val powerManager = context.getSystemService(POWER_SERVICE) as PowerManager
        // The tag is the class name plus a suffix, for example
        // com.beltabex.findalljob.PushDialogActivityFULL_WAKE_LOCK.
        wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or
                    PowerManager.ON_AFTER_RELEASE,
            context.javaClass.name + "FULL_WAKE_LOCK"
        )
        // Ten minutes is only the upper limit; the chain below releases the lock after 8 seconds,
        // on success or on error.
        wakeLock?.acquire(10 * 60 * 1000L /*10 minutes*/
        )
        // Release the wake lock on the main thread after 8 seconds
        Single.fromCallable(unitValue)
            .subscribeOn(Schedulers.io())
            .delay(8000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnSuccess { result: Unit -> onDelayFinished(result) }
            .onErrorReturn { t: Throwable -> onDelayError(t) }
            .subscribe()
    }

    private fun onDelayFinished(result: Unit) {
        releaseWakeLock()
    }

    /**
     * Returns Unit so that onErrorReturn has a value to pass downstream after the lock is
     * released.
     */
    private fun onDelayError(error: Throwable): Unit {
        releaseWakeLock()
        return Unit
    }

    /**
     * Setting the field to null turns a second call into a no-op.
     */
    private fun releaseWakeLock() {
        wakeLock?.release()
        wakeLock = null
    }

    private fun startHomeActivity() {
        if (!TextUtils.isEmpty(pushType)) {
            val intent = Intent(applicationContext, HomeActivity::class.java).apply {
                // NEW_TASK with CLEAR_TOP reuses an existing HomeActivity and drops the activities
                // above it; the zero transitions suppress the animation.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("pushType", pushType)
                putExtra("seq", seq)
                putExtra("mastSeq", mastSeq)
            }
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        finish()
    }

    /**
     * The database work runs on the IO dispatcher, and the awaited list is then walked on Main to
     * send one log call per row.
     */
    private fun pushCount(isRunning: Boolean, mastSeq: String) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                val arrPush = async(Dispatchers.IO) {
                    // A row is inserted only when none exists for this mastSeq, so repeated pushes
                    // with the same mastSeq keep a single row.
                    if (AppDatabase.getInstance(this@PushDialogActivity).pushDao().getAllByMastSeq(mastSeq).isEmpty()) {
                        val push = PushEntity().apply {
                            MAST_SEQ = mastSeq
                        }
                        AppDatabase.getInstance(this@PushDialogActivity).pushDao().insert(push)
                    }
                    // All rows are returned, not only the new one, so each dialog logs every
                    // stored MAST_SEQ again.
                    AppDatabase.getInstance(this@PushDialogActivity).pushDao().getAll()
                }.await()

                arrPush.let {
                    for (item in it)
                        PushUtil.sendPushLog(this@PushDialogActivity, item.MAST_SEQ)
                }
            }
        } catch (e: Exception) {
            Timber.e("pushCount error: $e")
        }
    }
}
