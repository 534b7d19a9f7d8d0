/*
 * Shows a web page through the inherited WebViewActivity and, when the page asks for it, passes
 * the web view and a JPEG path in the app's external Pictures directory to
 * AlertDialogHelper.captureView, then closes. Control runs through handler message codes that
 * handleMessage maps to actions: 1 shows a blocking progress dialog, 7 is the 15-second load
 * timeout, 3 runs the capture, 4 reports success, and 5 or 6 report a capture error. A web order
 * with BUILDER=FUNC and LOADER=CAPTURE$START cancels the timeout and starts the capture.
 */
package com.beltabex.findalljob.views

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.widget.Toast
import com.beltabex.findalljob.R
import unnamed.WeakHandler
import unnamed.AlertDialogHelper
import unnamed.DateUtils
import timber.log.Timber
import unnamed.QueryParameters

class CaptureActivity : WebViewActivity() {

    private var progressDialog: ProgressDialog? = null
    private var handler: WeakHandler<CaptureActivity>? = null

    @SuppressLint("addJavascriptInterface", "SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is locked only below API 25 (N_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // 세로 화면 고정
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        handler = WeakHandler<CaptureActivity>(this)
        // A delay of 0 still posts the dialog creation as a message instead of running it inside
        // onCreate.
        handler!!.sendEmptyMessageDelayed(1, 0)
        handler?.sendEmptyMessageDelayed(7, 15000)// 로딩 시간을 제한한다
    }

    fun runCaptureOnUiThread() {
        runOnUiThread(Runnable {
            captureScreen(this)
        })
    }

    /**
     * Orders with any other BUILDER value, or FUNC without LOADER, are ignored.
     */
    override fun onWebOrder(webOrder: QueryParameters?) {
        if (null == webOrder) {
            return
        }

        val builder = webOrder.queryParameters("BUILDER")
        Timber.d("builder: " + builder)

        when (builder) {
            "FUNC" ->  {
                val loader = webOrder.queryParameters("LOADER")
                if (null == loader) {
                    return
                }
                handleCaptureCommand(loader)
            }
        }
    }

    fun showMessageAndFinish(messageId: Int) { // 완료된 상태(캡쳐저장,에러)
        // The dialog is made cancelable again before it is dismissed; every outcome that reaches
        // here shows its toast and then finishes the activity.
        progressDialog?.setCancelable(true)
        progressDialog?.setCanceledOnTouchOutside(true)
        progressDialog?.dismiss()
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
        finish()
    }

    fun handleCaptureCommand(command: String) {
        if (command == "CAPTURE\$START") {
            handler?.removeMessages(7) // 자바에서 전달해주면 로딩의 제한발생을 방지
            handler?.removeMessages(3)
            // Removing 3 first means repeated start commands within 500 ms collapse into one
            // pending capture.
            handler?.sendEmptyMessageDelayed(3, 500)
        }
    }

    fun handleMessage(msg: Message) {
        when (msg.what) {
            7 -> showMessageAndFinish(R.string.capture_load_time_out) // 로딩 제한시간을 초과할 경우
            1 -> {
                progressDialog = ProgressDialog(this)
                progressDialog!!.setCancelable(false)
                progressDialog!!.setCanceledOnTouchOutside(false)
                progressDialog!!.setProgressStyle(android.R.style.Widget_ProgressBar_Small)
                progressDialog!!.setMessage(getString(R.string.capture_be_saving))
                progressDialog!!.show()
            }
            3 -> runCaptureOnUiThread()
            6, 5 -> showMessageAndFinish(R.string.capture_memory_leak) // 캡쳐할때의 에러
            4 -> showMessageAndFinish(R.string.capture_be_saved)
        }
    }

    companion object {
        fun captureScreen(activity: CaptureActivity) {
            val resultHandler = activity.handler
            // Error 6 is queued 10 seconds ahead and removed as soon as captureView returns, so it
            // fires only if that call takes longer.
            resultHandler?.sendEmptyMessageDelayed(6, 10000)

            // The format yields a 14-digit name, one per second.
            val strDATE = DateUtils.getToday("yyyyMMddHHmmss")
            // A null directory makes the path start with "null".
            val filePath = (activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                    + "/" + strDATE + ".jpg")

            val captureResult = AlertDialogHelper.getInstance()
                    ?.captureView(activity.mBindingActivity.htmlViewer, filePath)

            if (null != resultHandler) {
                resultHandler.removeMessages(6)
            }

            if (null != resultHandler) {
                resultHandler.sendEmptyMessageDelayed(2, 0)
            }

            if (null != resultHandler) {
                // A null result, meaning no AlertDialogHelper instance, counts as a failure and
                // sends 5. Either result is shown after 500 ms.
                resultHandler.sendEmptyMessageDelayed(if (captureResult == true) 4 else 5, 500)
            }
        }
    }
}
