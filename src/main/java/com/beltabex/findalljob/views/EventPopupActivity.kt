/*
 * Shows a popup or event page in a WebView above a bottom bar with two buttons. The intent's
 * popupUrl, popupType, PushTarget, deeplink and coach_mark extras configure it. onCreate finishes
 * at once when popupUrl is null or empty. Otherwise it sets the button label and visibility by
 * type, attaches a global layout listener and loads the page. On each layout pass the listener
 * compares the WebView's visible bottom with the largest bottom seen so far, and hides the bar
 * while that area has clearly shrunk, such as when a soft keyboard opens. Button taps and
 * WebBridge calls either save a close-for-today flag, mark the app as finishing, open HomeActivity
 * with the forwarded extras, or start a dial or browser intent.
 */
package com.beltabex.findalljob.views

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.beltabex.findalljob.R
import com.beltabex.findalljob.log.LogManager
import com.beltabex.findalljob.views.home.HomeActivity
import unnamed.ActivityEventPopupBinding
import unnamed.AlertDialogHelper
import unnamed.AppState
import unnamed.BaseWebViewClient
import unnamed.DateUtils
import unnamed.QueryParameters
import unnamed.BaseJsBridge
import timber.log.Timber
import unnamed.UrlQueryParameters
import unnamed.UsimChecker

/**
 * 팝업 창 or 이벤트 상세 화면을 보여주기 위한 화면.<br></br>
 * WebChromeClient,Webview / Parking 관련해서 WebView 관련해서 화면에 띄워주는 역할을 한다.<br></br>
 * 하단의 BottomBar도 동시에가지고 있음(오른쪽 버튼은 닫기 / 앱 종료 동작을 하게됨).<br></br>
 * 왼쪽 버튼은 HomeActivity를 띄워줌.<br></br>
 *
 */
class EventPopupActivity : AppCompatActivity() {

    /** Data Binding */
    lateinit var binding: ActivityEventPopupBinding

    /**
     * Set from the binding only when popupUrl is present; the layout listener reads it with ?.
     * calls.
     */
    private var webView: WebView? = null

    /**
     * Used with ?. calls to save the close-for-today flag and date.
     */
    private val prefs = AlertDialogHelper.getInstance()
    /** 창의 전체 크기를 가져오기 위해 사용(TOP 좌표 bottom 좌표를 보고 Height를 결정한다)  */
    private val visibleRect = Rect()
    /** WebView가 가장 크게 보였을 때(키보드가 닫힌 상태)의 bottom 좌표  */
    private var maxBottom: Int = 0
    /** Soft Keypad 를 처리 위한 Layout Listener  */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on the first layout pass only and stores the right button's visible height, which
        // later passes use to mark the expected bar position.
        if (initialBottom == 0) {
            binding.btnEventErrorRight.getGlobalVisibleRect(visibleRect)
            initialBottom = visibleRect.height()
        }

        webView?.getGlobalVisibleRect(visibleRect)
        val bottom = visibleRect.bottom

        // maxBottom only grows, so it holds the lowest visible WebView bottom seen, which is the
        // keyboard-closed height.
        if (maxBottom == 0) maxBottom = bottom
        if (maxBottom < bottom) maxBottom = bottom
        // An equal bottom means the WebView has its full height, so the bar is shown.
        if (maxBottom == bottom) {
            binding.bottomBar.visibility = View.VISIBLE
        } else {
            val currentPositition = maxBottom - initialBottom
            // Example: maxBottom 1800 and initialBottom 150 give 1650. A bottom of 1700 is within
            // ±100 of that, so nothing changes. A bottom of 1000 is outside the band and below
            // maxBottom, so the bar is hidden.
            if (!(currentPositition < bottom + 100 && currentPositition > bottom - 100)) {
                if (bottom < maxBottom) {
                    binding.bottomBar.visibility = View.GONE
                } else {
                    binding.bottomBar.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The target class starts as HomeActivity. The left button keeps it, the right button in POPUP
     * mode keeps it after saving prefs, and any other id clears it.
     */
    private val clickListener = View.OnClickListener { v ->
        /** 1. 호출할 class를 정의함 (없으면 기본 home activity를 디폴트로 함)  */
        var startActivityCls: Class<*>? = HomeActivity::class.java

        when (v.id) {
            // Empty branch: the left button only launches the default HomeActivity below.
            R.id.btn_event_error_left -> {
            }
            R.id.btn_event_error_right -> {
                // A null popupType takes the else branch, matching the app_finish label set in
                // onCreate.
                if (popupType == "POPUP") {
                    /** 3. 팝업일경우 오늘 하루 닫기 정보를 저장함  */
                    prefs?.setAppPreferences(applicationContext, "today_close", true)
                    // Stores today's date in "yyyy-MM-dd" next to the flag.
                    prefs?.setAppPreferences(applicationContext, "current_date", DateUtils.getToday("yyyy-MM-dd"))
                } else {
                    // Sets the shared AppState.APP_FINISH flag before finishing; the return skips
                    // the HomeActivity launch below.
                    AppState.APP_FINISH = true
                    finish()
                    return@OnClickListener
                }

            }
            else -> startActivityCls = null
        }
        /** 최종 4.호출 할 activity가 null이 아니면 해당 화면을 호출하게됨  */
        if (startActivityCls != null) {
            val intent = Intent(applicationContext, startActivityCls)
            // These extras pass through unchanged and may be null.
            intent.putExtra("PushTarget", pushTarget)
            intent.putExtra("deeplink", deeplink)
            intent.putExtra("coach_mark", getIntent().getStringExtra("coach_mark"))
            startActivity(intent)
            // Zero animation ids turn off the transition between the two screens.
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /** 오른쪽 버튼의 높이 (최초 레이아웃 시 한 번 측정함)  */
    private var initialBottom: Int = 0
    /** 팝업 타입 (오른쪽 버튼의 문구와 동작, 왼쪽 버튼 표시 여부를 결정함)  */
    private var popupType: String? = null
    /** 필수적이지는 않다(HomeActivity 호출 시 전달함)  */
    internal var pushTarget: String? = null
    /** 필수적이지는 않다(HomeActivity 호출 시 전달함)  */
    internal var deeplink: String? = null

    /**
     * onCreate reads the intent extras and, only when popupUrl is present, sets up the buttons,
     * the layout listener and the WebView.
     */
    @SuppressLint("SetJavaScriptEnabled", "addJavascriptInterface") @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_popup)
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar)

        when (val url = intent.getStringExtra("popupUrl")) {
            // With no URL nothing else is set up; popupType stays null and no layout listener is
            // added.
            null, "" -> finish()
            else -> {
                popupType = intent.getStringExtra("popupType")
                pushTarget = intent.getStringExtra("PushTarget")
                deeplink = intent.getStringExtra("deeplink")
                // The listener is registered on the root layout, so every later layout pass,
                // including a keyboard resize, reaches it.
                binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

                binding.btnEventErrorRight.setOnClickListener(clickListener)
                // Putting the literal first keeps the check null-safe; any type other than POPUP
                // gets the app_finish label.
                if ("POPUP" == this.popupType) {
                    binding.btnEventErrorRight.setText(R.string.today_close)
                } else {
                    binding.btnEventErrorRight.setText(R.string.app_finish)
                }

                binding.btnEventErrorLeft.apply {
                    setOnClickListener(clickListener)
                    // In PARKING mode only the right button stays visible.
                    if ("PARKING" == popupType) visibility = View.GONE
                }

                webView = binding.webView
                webView?.settings?.apply {
                    javaScriptEnabled = true
                }
                webView?.webViewClient = BaseWebViewClient()
                webView?.webChromeClient = WebChromeClient()
                // Registered before loadUrl so the page can reach commendFromWeb, sendLog and
                // stopFirstInstall from its first load.
                webView?.addJavascriptInterface(WebBridge(), BaseJsBridge.NAME)
                webView?.loadUrl(url!!)

                // Layout 이동(IME 오픈시... 처리)
                webView?.getGlobalVisibleRect(visibleRect)
                // Seeds maxBottom with the first measurement. If the view is not laid out yet this
                // is 0, and the listener's own maxBottom == 0 check then seeds it on the first
                // pass.
                maxBottom = visibleRect.bottom
            }
        }
    }

    /** Web에서 요청된 파라미터를 분석해서 실행시킴 */
    private fun handleWebCommand(parameter: String) {
        Timber.d("transWebParameter parameter = $parameter")
        // Parses the raw command string into query parameters and hands them to dispatchUri.
        val parser = UrlQueryParameters(parameter)
        dispatchUri(parser)
    }

    /**
     * Empty; dispatchUri calls it before openLink.
     */
    protected fun preprocessParameters(parser: QueryParameters) {

    }

    protected fun dispatchUri(parser: QueryParameters)
    {
        preprocessParameters(parser)

        openLink(parser)
    }

    /**
     * Reads BUILDER and Param1. A tel: link dials or shows a toast; otherwise only the BROWSER
     * builder opens Param1 in an external viewer.
     */
    protected fun openLink(parser: QueryParameters) {
        val builder = parser.queryParameters("BUILDER")
        var param1: String? = parser.queryParameters("Param1")
        // Any Param1 containing "tel:" is handled here and never reaches the browser path.
        if (!TextUtils.isEmpty(param1) && param1!!.contains("tel:")) {
            try {
                val usimChecker = UsimChecker.with(applicationContext)!!
                // A dial intent opens only when checkUSIM reports true; otherwise a centered toast
                // is shown.
                if (usimChecker.checkUSIM()) {
                    val intent2 = Intent(Intent.ACTION_DIAL)
                    intent2.data = Uri.parse(param1)
                    startActivity(intent2)
                } else {
                    val toast = Toast.makeText(applicationContext, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } catch (ex: Exception) {
                Toast.makeText(applicationContext, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
            }

            return
        } else if (!TextUtils.isEmpty(param1) && !(URLUtil.isHttpUrl(param1) || URLUtil.isHttpsUrl(param1))) {
            // A non-empty Param1 that is neither an http nor an https URL is treated as a path and
            // gets the fixed https origin in front of it.
            param1 = "https://m.jobportal.example" + param1
        }

        var intent: Intent? = null
            // Any other builder value leaves intent null, so the call only logs.
            if ("BROWSER" == builder) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(param1))
                // NEW_TASK starts the viewer in a separate task.
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        Timber.d("commendViewer param1: $param1, builder = $builder")
        if (intent != null) {
            startActivity(intent)
        }
    }

    inner class WebBridge : BaseJsBridge() {
        @JavascriptInterface
        override fun commendFromWeb(parameter: String?) {
            // Null commands from the page are ignored.
            if(parameter != null) {
                handleWebCommand(parameter)
            }
        }

        /**
         * Passes the log JSON from the page to LogManager
         */
        @JavascriptInterface
        fun sendLog(json: String) {
            LogManager.sendLog(json)
        }

        /**
         * Set First install Mode
         */
        @JavascriptInterface
        fun stopFirstInstall(type: String) {
            // Saves the page's type under FIRST_INSTALL_STOP, then opens HomeActivity the same way
            // the bottom buttons do.
            AlertDialogHelper.getInstance()?.setAppPreferences(applicationContext, "FIRST_INSTALL_STOP", type)
            val intent = Intent(applicationContext, HomeActivity::class.java)
            intent.putExtra("PushTarget", pushTarget)
            intent.putExtra("deeplink", deeplink)
            intent.putExtra("coach_mark", getIntent().getStringExtra("coach_mark"))
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }

        /**
         * Accepts a message count from the page; nothing is done with it
         */
        @JavascriptInterface
        fun setMessage(type: String, count: String) {
        }

    }
}
