/*
 * Runs the app's launch sequence: a network check, one-time permission and notification prompts,
 * remote configuration, and then routing to the next screen. onCreate binds the layout, registers
 * LiveData observers and calls init, whose main-dispatcher coroutine calls the prompt helpers in
 * turn; each one suspends until its dialog or the permission callback resumes it. The remote
 * configuration result selects the version check, an error popup or the server-close screen, and
 * the version check can lead to decideNextScreen. Push, deep-link and popup values from
 * SplashViewModel are copied into the intent of whichever activity is launched, and the splash
 * then finishes.
 */
package com.beltabex.findalljob.views.splash

import android.Manifest
import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.beltabex.findalljob.R
import com.beltabex.findalljob.views.CoachMarkActivity
import com.beltabex.findalljob.views.EventPopupActivity
import com.beltabex.findalljob.views.ServerCloseActivity
import com.beltabex.findalljob.views.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.ActivitySplashBinding
import unnamed.AppUtils
import unnamed.DateUtils
import timber.log.Timber
import unnamed.NetworkUtils
import unnamed.AppPreferences
import unnamed.PermissionGuideDialogLayoutBinding
import unnamed.AlertDialogHelper
import unnamed.RemoteConfigResult
import unnamed.RecycleUtils
import unnamed.connectMarket

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    /**
     * Set in onCreate before init runs. The error popup views and RestartInitAnimationListener
     * reach the layout through it, so it must be assigned before either is used.
     */
    lateinit var mBindingActivity: ActivitySplashBinding

    /**
     * Resolved on first access through ViewModelProvider, so repeated reads return the same
     * SplashViewModel for this activity.
     */
    val viewModel: SplashViewModel by lazy { ViewModelProvider(this)[SplashViewModel::class.java] }

    /**
     * Holds a notification-permission request that is waiting for onRequestPermissionsResult.
     * requestNotificationPermission stores it under key 200, and the result handler removes that
     * same key.
     */
    val pendingPermissionCallbacks: MutableMap<Int, CancellableContinuation<Boolean>> = mutableMapOf()

    /**
     * The launch coroutine started by init. showServerClose cancels it, and
     * RestartInitAnimationListener cancels it and replaces it by calling init again.
     */
    lateinit var mJobMain: Job

    /**
     * After the framework teardown, the whole window view tree from decorView down is handed to
     * RecycleUtils.recursiveRecycle, and then a garbage collection is requested.
     */
    override fun onDestroy() {
        super.onDestroy()
        RecycleUtils.recursiveRecycle(window.decorView)
        System.gc()
    }

    /**
     * The binding is set first because the observers and the init coroutine both use the layout.
     * The observers are registered before init so they are active when its coroutine starts
     * calling into the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBindingActivity = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        observeViewModel()
        init()
    }

    /**
     * Suspends until the user confirms the permission guide; when preference flag 2 is already
     * set, or below Android 6, it resumes at once with true. The dialog cannot be cancelled by
     * touch, and the key listener returns true for every key, so back is the only key with an
     * effect: it dismisses the dialog and finishes the activity. The continuation is resumed only
     * by the confirm button, through PermissionGuideListener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    suspend fun showPermissionGuide(): Boolean = suspendCoroutine { cont ->
        val flags = AppPreferences(applicationContext)
        val androidVersion = Build.VERSION.SDK_INT

        // 권한 플래그
        if (!flags.isFlagSet(2) && androidVersion >= Build.VERSION_CODES.M) {

            // 권한 안내 레이아웃
            val layoutRoot = DataBindingUtil.inflate<PermissionGuideDialogLayoutBinding>(
                LayoutInflater.from(this), R.layout.permission_guide_dialog_layout, null, false
            )

            // The notice part of the layout is shown only on Android 13 and above, the same level
            // at which requestNotificationPermission asks for the runtime permission.
            if (androidVersion < Build.VERSION_CODES.TIRAMISU) {
                layoutRoot.permissionGuideNotice.visibility = View.GONE
            }

            // 다이얼로그
            val builder = AlertDialog.Builder(this).apply {
                setCancelable(false)
                setView(layoutRoot.root)
                setOnKeyListener(DialogInterface.OnKeyListener { dialog, _, event ->
                    if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss()
                        finish()
                    }
                    true
                })
            }

            val dialog = builder.create()

            // 확인 버튼
            layoutRoot.confirmButton.setOnClickListener(PermissionGuideListener(flags, dialog, cont))
            dialog.show()
        } else {
            cont.resume(true)
        }
    }

    /**
     * Compares the device and app versions against values in the view model, then either shows a
     * blocking dialog or continues to startNextScreen. Example with installed version 10: server
     * 12, updateAvailability 2, compulsion version 11 and isCompulsionUpdate true give the forced
     * message with update and finish buttons. A compulsion version of 9 gives the optional
     * message, whose close button continues. A server version of 10 continues at once. Exceptions
     * are only logged.
     */
    fun checkAppVersion() {
        try {
            // Android 버전 체크
            if (viewModel.minSdkVersion > Build.VERSION.SDK_INT) {
                val builder = AlertDialog.Builder(this).apply {
                    setCancelable(false)
                    setMessage(R.string.msg_min_sdk)
                    setPositiveButton(R.string.close) { dialog, _ ->
                        dialog.dismiss()
                        // 다음 화면 진행
                        startNextScreen()
                    }
                }

                builder.show()
            }
            // 앱 버전 체크
            else {
                // 앱 버전 정보
                val currentVersion = AppUtils.versionCode(applicationContext)

                // updateAvailability must equal 2 for any update dialog; with any other value the
                // app continues, even when the server version is newer.
                if (viewModel.serverVersion > currentVersion && viewModel.updateAvailability == 2) {
                    val builder = AlertDialog.Builder(this@SplashActivity).apply {
                        setCancelable(false)
                        setTitle(R.string.app_update_noti)

                        // 마켓으로 이동
                        setPositiveButton(R.string.do_update) { _, _ -> onUpdateClick() }

                        // 강제 업데이트 버전이 유저 버전보다 큰 경우
                        if (viewModel.compulsionUpdateVersion > currentVersion) {
                            // 강제 업데이트인 경우
                            if (viewModel.isCompulsionUpdate) {
                                setMessage(R.string.msg_force_update_confirm)
                                // On a forced update the only choices are the store or closing the
                                // app, and neither leads to startNextScreen.
                                setNegativeButton(R.string.app_finish) { _, _ -> onForceUpdateFinish() }
                            }
                        } else {
                            setMessage(R.string.msg_update_confirm)
                            setNegativeButton(R.string.close) { dialog, _ -> onUpdateLaterClick(dialog) }

                        }
                    }
                    builder.show()

                    // 최신 버전인 경우
                } else {
                    // 다음 화면 진행
                    startNextScreen()
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun onForceUpdateFinish() {
        finish()
    }

    private fun onUpdateLaterClick(dialog: DialogInterface) {
        dialog.dismiss()
        // 다음 화면 진행
        startNextScreen()
    }

    /**
     * Opens this package's store page through connectMarket, then finishes the splash without
     * starting any next screen.
     */
    private fun onUpdateClick() {
        applicationContext.connectMarket("market://details?id=$packageName", true)
        finish()
    }

    /**
     * Expects at least two entries: index 0 is the title and index 1 is the message, and a shorter
     * array throws. The only button finishes the activity, so this alert ends the launch instead
     * of continuing to another screen.
     */
    private fun showSecureStateAlert(alertMessage: Array<String>) {
        val builder = AlertDialog.Builder(this).apply {
            setTitle(alertMessage[0])
            setCancelable(false)
            setMessage(alertMessage[1])
            setPositiveButton(android.R.string.ok) { dialog, _ ->
                onSecureAlertOk(dialog)
            }
        }
        builder.show()
    }

    private fun onSecureAlertOk(dialog: DialogInterface) {
        dialog.dismiss()
        finish()
    }

    /**
     * Only INSTALLPOPUP is checked; any other type returns true with no side effects. For
     * INSTALLPOPUP, a stored install date with FIRST_INSTALL_STOP not equal to "1" returns false,
     * so the caller shows the popup. Otherwise it calls moveToHome itself and returns true, so the
     * caller must not navigate again.
     */
    fun shouldShowInstallPopup(popupType: String?): Boolean {
        val prefs = AlertDialogHelper.getInstance()

        if (TextUtils.equals(popupType, "INSTALLPOPUP")) {
            val installDate = prefs?.getAppPreferences(this, "install_date", "")
            val isFirstInstallStop = prefs?.getAppPreferences(this, "FIRST_INSTALL_STOP", "")

            if (!TextUtils.isEmpty(installDate) && !TextUtils.equals(isFirstInstallStop, "1")) {
                return false
            }
            moveToHome()
        }
        return true
    }

    /**
     * Both the dialog button handlers and the init coroutine call this. runOnUiThread runs the
     * decision directly when it is already on the main thread.
     */
    fun startNextScreen() {
        runOnUiThread { decideNextScreen() }
    }

    /**
     * 푸시, 팝업 데이터에 따른 다음 화면 결정
     */
    private fun decideNextScreen() {
        // Popups are considered only when there is no push target and both the popup type and the
        // URL are non-empty; a push target always wins and goes home. Navigation is posted to the
        // main looper, so it runs after the current message, such as a dialog click, finishes.
        if (TextUtils.isEmpty(viewModel.pushTarget) && (!TextUtils.isEmpty(viewModel.popupType) && !TextUtils.isEmpty(viewModel.popupUrl))) {
            when {
                // PARKING and POPUP always go to the popup path; INSTALLPOPUP goes there only when
                // shouldShowInstallPopup returns false. An unknown type goes home.
                TextUtils.equals(viewModel.popupType, "PARKING") || TextUtils.equals(viewModel.popupType, "POPUP") -> Handler(Looper.getMainLooper()).post { showPopupOnUiThread() }
                !TextUtils.equals(viewModel.popupType, "INSTALLPOPUP") -> Handler(Looper.getMainLooper()).post { moveToHomeOnUiThread() }
                // When shouldShowInstallPopup returns true it has already started moveToHome, so
                // this branch posts nothing.
                !shouldShowInstallPopup(viewModel.popupType) -> Handler(Looper.getMainLooper()).post { showPopupOnUiThread() }
            }
        }
        // 팝업이 없거나 푸시 대상이 있는 경우 홈 이동
        else {
            Handler(Looper.getMainLooper()).post { moveToHomeOnUiThread() }
        }
    }

    private fun showPopupOnUiThread() {
        showEventPopupIfNeeded(viewModel.popupType, viewModel.popupUrl)
    }

    private fun moveToHomeOnUiThread() {
        moveToHome()
    }

    /**
     * Click handler for the guide's confirm button. It stores flag 2 so that showPermissionGuide
     * skips the dialog on later starts, closes the dialog, and resumes the suspended
     * showPermissionGuide call with true.
     */
    class PermissionGuideListener(
        private val flags: AppPreferences,
        private val dialog: AlertDialog,
        private val cont: Continuation<Boolean>,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            flags.setFlag(2, true)
            dialog.dismiss()
            cont.resume(true)
        }
    }

    /**
     * Does nothing once the activity is finishing, so a late posted call cannot launch a second
     * screen. For POPUP it applies the "do not show today" choice; other types go straight to
     * startIntroActivity.
     */
    fun showEventPopupIfNeeded(popupType: String?, popupUrl: String?) {
        if (this.isFinishing) {
            return
        }

        val prefs = AlertDialogHelper.getInstance()
        val bundle = Bundle()
        bundle.putString("popupType", popupType)
        bundle.putString("popupUrl", popupUrl)

        if (TextUtils.equals(popupType, "POPUP")) {
            val lastCheckDate = prefs?.getAppPreferences(applicationContext, "current_date", "")
            val todayClose = prefs?.getAppPreferences(applicationContext, "today_close", false)
            // dateChanged is true only when a date was stored and it differs from today. Example:
            // today_close true with current_date equal to today goes home. A current_date from an
            // earlier day clears today_close, stores today and shows the popup. An empty
            // current_date keeps dateChanged false, so the popup shows unless today_close is true.
            var dateChanged = !TextUtils.isEmpty(lastCheckDate) && !TextUtils.equals(lastCheckDate, DateUtils.getToday("yyyy-MM-dd"))
            // 오늘 다시 열지않음을 선택한 경우
            // 날짜가 변경된 경우
            if (todayClose == true && !dateChanged) {
                moveToHome()
                return
            } else if (dateChanged) {
                prefs?.setAppPreferences(this, "today_close", false)
                prefs?.setAppPreferences(this, "current_date", DateUtils.getToday("yyyy-MM-dd"))
            }
        }

        startIntroActivity()
    }

    /**
     * Starts EventPopupActivity, or CoachMarkActivity when coach_mark has never been stored, using
     * a fade for the coach mark and a bottom-to-top push for the popup. It replaces the activity's
     * intent property, copies the push, deep-link, popup and coach-mark values from the view
     * model, and finishes the splash.
     */
    fun startIntroActivity() {
        intent = Intent(this, EventPopupActivity::class.java)

        val transAnime: IntArray

        val prefs = AlertDialogHelper.getInstance()
        val coachShowed = prefs?.getAppPreferences(this, "coach_mark", "");
        if (TextUtils.isEmpty(coachShowed)) {
            intent = Intent(this, CoachMarkActivity::class.java)
            transAnime = intArrayOf(R.anim.fade_in, R.anim.fade_out)
        } else {
            transAnime = intArrayOf(R.anim.push_from_bottom_to_top_in, R.anim.fade_out)
        }
        intent.putExtra("deeplink", viewModel.deepLink)
        intent.putExtra("PushTarget", viewModel.pushTarget)
        intent.putExtra("PushIdx", viewModel.pushIdx)
        intent.putExtra("PushType", viewModel.pushType)
        intent.putExtra("LinkUrl", viewModel.pushUrl)
        intent.putExtra("popupType", viewModel.popupType)
        intent.putExtra("popupUrl", viewModel.popupUrl)

        intent.putExtra("COACH_MARK01", viewModel.coachMarkUrl01);
        intent.putExtra("COACH_MARK02", viewModel.coachMarkUrl02);
        intent.putExtra("COACH_MARK03", viewModel.coachMarkUrl03);

        this@SplashActivity.startActivity(intent)
        this@SplashActivity.overridePendingTransition(transAnime[0], transAnime[1])
        finish()
    }

    /**
     * Returns early when the activity is finishing, so a navigation queued after the splash has
     * finished starts nothing. It opens HomeActivity, or CoachMarkActivity when coach_mark is
     * empty; unlike startIntroActivity, it passes no popup extras. FLAG_ACTIVITY_CLEAR_TOP is set
     * on either target.
     */
    fun moveToHome() {
        if (this.isFinishing) {
            return
        }

        intent = Intent(this, HomeActivity::class.java)

        var showDetail = false

        val prefs = AlertDialogHelper.getInstance()
        val coachShowed = prefs?.getAppPreferences(this, "coach_mark", "");
        if (TextUtils.isEmpty(coachShowed)) {
            intent = Intent(this, CoachMarkActivity::class.java)
            // The question about opening the job detail is asked only on the coach-mark path, and
            // only when a non-empty deep link exists.
            showDetail = viewModel.deepLink != null && viewModel.deepLink != ""
        }

        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("deeplink", viewModel.deepLink)
        intent.putExtra("PushTarget", viewModel.pushTarget)
        intent.putExtra("PushIdx", viewModel.pushIdx)
        intent.putExtra("PushType", viewModel.pushType)
        intent.putExtra("LinkUrl", viewModel.pushUrl)

        intent.putExtra("COACH_MARK01", viewModel.coachMarkUrl01);
        intent.putExtra("COACH_MARK02", viewModel.coachMarkUrl02);
        intent.putExtra("COACH_MARK03", viewModel.coachMarkUrl03);

        val transAnime: IntArray = intArrayOf(R.anim.fade_in, R.anim.fade_out)

        if (showDetail) {
            val builder = AlertDialog.Builder(this).apply {
                setCancelable(false)
                setMessage(R.string.msg_go_job_detail)
                setNegativeButton(R.string.no) { _, _ ->
                    this@SplashActivity.startActivity(intent)
                    this@SplashActivity.overridePendingTransition(transAnime[0], transAnime[1])
                    finish()
                }
                setPositiveButton(R.string.yes) { _, _ ->
                    intent.setClass(this@SplashActivity, HomeActivity::class.java)
                    this@SplashActivity.startActivity(intent)
                    this@SplashActivity.overridePendingTransition(transAnime[0], transAnime[1])
                    finish()
                }
            }

            builder.show()
        } else {
            this@SplashActivity.startActivity(intent)
            this@SplashActivity.overridePendingTransition(transAnime[0], transAnime[1])
            finish()
        }
    }

    fun showServerClose() {
        // The launch job is cancelled first so that none of its later steps run. This method has
        // no suspension point after the cancel, so it still finishes launching
        // ServerCloseActivity.
        mJobMain.cancel()
        // The cast assumes strServerClose is a JSON object; any other JSON throws
        // ClassCastException. toString on a string element keeps its surrounding quotes, and a
        // missing key gives an empty text.
        val el: JsonElement = JsonParser.parseString(viewModel.strServerClose)
        val jo: JsonObject = el as JsonObject
        val intent = Intent(this, ServerCloseActivity::class.java)
        intent.putExtra("name", jo.get("name")?.toString().orEmpty())
        intent.putExtra("during", jo.get("during")?.toString().orEmpty())
        intent.putExtra("desc", jo.get("desc")?.toString().orEmpty())
        startActivity(intent)
        finish()
    }

    /**
     * Always resumes with true; the value only marks that the prompt is finished. On Android 13
     * and above it asks for POST_NOTIFICATIONS when that permission is not yet granted and parks
     * the continuation. Below that level it shows a consent dialog once, tracked by
     * PREFERENCE_PUSH_INIT_AGREE.
     */
    suspend fun requestNotificationPermission(): Boolean = suspendCancellableCoroutine { cont ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Key 200 is what onRequestPermissionsResult removes. Request code 5 goes to the
                // system, and the result handler looks up 200 whatever requestCode arrives.
                pendingPermissionCallbacks[200] = cont

                ActivityCompat.requestPermissions(this, arrayOf(permission), 5)
            } else {
                cont.resume(true)
            }
        } else {

            // Once the consent dialog has been answered either way, later starts skip it.
            if (AlertDialogHelper.getInstance()?.getAppPreferences(this@SplashActivity, "PREFERENCE_PUSH_INIT_AGREE", false) == true) {
                cont.resume(true)

                return@suspendCancellableCoroutine
            }

            // Both buttons record the agree flag, so the dialog appears only once. They differ
            // only in storing Y or N for the match and noti settings.
            val builder = AlertDialog.Builder(this).apply {
                setTitle(R.string.push_alert_agree_title)
                setMessage(R.string.push_alert_agree_msg)
                setCancelable(false)
                setPositiveButton(R.string.confirm) { dialog, _ ->
                    AlertDialogHelper.getInstance()?.setAppPreferences(this@SplashActivity, "PREPERENCES_SETTING_MATCH", "Y")
                    AlertDialogHelper.getInstance()?.setAppPreferences(this@SplashActivity, "PREPERENCES_SETTING_NOTI", "Y")
                    AlertDialogHelper.getInstance()?.setAppPreferences(this@SplashActivity, "PREFERENCE_PUSH_INIT_AGREE", true)

                    cont.resume(true)
                    dialog.dismiss()
                }
                setNegativeButton(R.string.push_alert_agree_button_no) { dialog, _ ->
                    AlertDialogHelper.getInstance()?.setAppPreferences(this@SplashActivity, "PREPERENCES_SETTING_MATCH", "N")
                    AlertDialogHelper.getInstance()?.setAppPreferences(this@SplashActivity, "PREPERENCES_SETTING_NOTI", "N")
                    AlertDialogHelper.getInstance()?.setAppPreferences(this@SplashActivity, "PREFERENCE_PUSH_INIT_AGREE", true)

                    cont.resume(true)
                    dialog.dismiss()
                }
            }
            builder.show()
        }
    }

    /**
     * Clears every notification currently shown by this app whenever the view model emits
     * notificationClear.
     */
    private fun cancelNotifications(clearNotification: Boolean?) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }

    // 팝업을 띄운 뒤 재개하지 않음
    suspend fun showErrorPopup(emptyJson: Boolean): Boolean = suspendCoroutine { _ ->
        try {

            // With emptyJson true, which init passes for the offline case, the layout keeps its
            // default texts and image. With false, the service-error icon, title and description
            // are swapped in.
            if (!emptyJson) {
                mBindingActivity.layoutPopupError.imageError.setImageResource(R.drawable.ico_error2x)
                mBindingActivity.layoutPopupError.textTitle.setText(R.string.inconvenience_using_service)
                mBindingActivity.layoutPopupError.textDesc.setText(R.string.try_again_later)
            }

            // The slide-up animation makes the popup visible as it starts. Because the
            // continuation is never used, the caller in init stays suspended here until mJobMain
            // is cancelled.
            val errorPopup = mBindingActivity.layoutPopupError.layoutPopupError
            val animDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_animation)

            animDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    mBindingActivity.layoutPopupError.layoutPopupError.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}
            })
            errorPopup.startAnimation(animDown)

            // 화면 터치하면 종료
            mBindingActivity.layoutPopupError.layoutBackground.setOnClickListener { finish() }

            // The close button slides the popup down and restarts the whole launch sequence
            // through RestartInitAnimationListener.
            mBindingActivity.layoutPopupError.buttonClose.setOnClickListener {
                val animDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_animation)
                animDown.setAnimationListener(RestartInitAnimationListener(this@SplashActivity))
                errorPopup.startAnimation(animDown)
            }

        } catch (e: Exception) {
            Timber.e("errorPopup error:" + e)
            Toast.makeText(this, "페이지 오류가 있습니다. \n다시 시작해 주세요", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Both observers are bound to this activity's lifecycle, so the alerts and the notification
     * clearing happen only while the activity is started.
     */
    fun observeViewModel() {
        viewModel.notificationClear.observe(this) { clearNotification -> cancelNotifications(clearNotification) }
        viewModel.secureState.observe(this) { secureStateAlertMessage -> showSecureStateAlert(secureStateAlertMessage) }
    }

    /**
     * Runs from onCreate and again from RestartInitAnimationListener, so every step here must
     * tolerate being repeated. The map point is cleared on each run, while install_date is written
     * only while it is empty.
     */
    fun init() {
        // 마지막 접속 좌표 초기화
        AlertDialogHelper.getInstance()?.setAppPreferences(this, "LAST_MAP_POINT", "")
        // INSTALLPOPUP reads the install date: kept from the first start
        if (TextUtils.isEmpty(AlertDialogHelper.getInstance()?.getAppPreferences(this, "install_date", "")))
            AlertDialogHelper.getInstance()?.setAppPreferences(this, "install_date", DateUtils.getToday("yyyy-MM-dd"))

        // The steps run strictly in order on the main dispatcher. Each dialog helper suspends
        // until the user answers, so the next prompt cannot appear over the previous one.
        mJobMain = CoroutineScope(Dispatchers.Main).launch {
            // 네트워크 연결 확인
            val isConnected = async { NetworkUtils.isConnected(this@SplashActivity) }.await()
            // When offline, it waits 1.5 seconds and shows the network error popup. showErrorPopup
            // does not resume, so nothing after this point runs until the popup's close button
            // cancels this job and starts a new one.
            if (!isConnected) {
                delay(1500)

                withContext(Dispatchers.Main) {
                    showErrorPopup(true)
                }
            }

            Firebase.analytics
            viewModel.setPushToken()
            viewModel.checkDetectSecure()

            withContext(Dispatchers.Main) { showPermissionGuide() }
            withContext(Dispatchers.Main) { requestNotificationPermission() }
            withContext(Dispatchers.Main) { viewModel.checkUpdateAvailability() }

            // The deep-link and push values are read from the launching intent before navigation,
            // because moveToHome and startIntroActivity copy them from the view model.
            viewModel.setDeepLinkFromScheme(intent)
            viewModel.setDeepLinkFromDynamicLinks(intent)
            viewModel.setInitPushData(intent)

            // remoteConfigAppInit is called once on IO and then, after a one-second pause, called
            // again; only the second call's result selects the branch below.
            withContext(Dispatchers.IO) { viewModel.remoteConfigAppInitSetting() }
            withContext(Dispatchers.IO) { viewModel.remoteConfigAppInit() }
            delay(1000)

            val remoteState = async(Dispatchers.IO) { viewModel.remoteConfigAppInit() }.await()

            // A dialog shown earlier, such as the secure-state alert, may already have finished
            // the activity, and this check stops the job before any navigation.
            if (this@SplashActivity.isFinishing) {
                return@launch
            }

            // RESULT_OK continues to the version check. Any result not listed leaves the splash as
            // it is.
            when (remoteState) {
                RemoteConfigResult.RESULT_OK -> {
                    // 버전체크
                    withContext(Dispatchers.Main) { checkAppVersion() }
                }
                RemoteConfigResult.RESULT_FAIL -> {
                    // runCatching swallows any exception from the toast or the popup, so a failure
                    // here ends the job without a crash.
                    this@SplashActivity.runCatching {
                        Toast.makeText(applicationContext, "firebase error", Toast.LENGTH_SHORT).show()
                        withContext(Dispatchers.Main) { showErrorPopup(false) }
                    }
                }
                RemoteConfigResult.SERVER_CLOSE -> {
                    withContext(Dispatchers.Main) { showServerClose() }
                }
                else -> {}
            }
        }
    }

    /**
     * Every requestCode takes the same path; the notification request is the only permission
     * request this activity makes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resumes the parked notification request on grant, deny or an interrupted request (an
        // empty result array); remove ensures a second callback does not resume the same
        // continuation twice, which would throw.
        pendingPermissionCallbacks.remove(200)?.resume(true)
        if (grantResults.isNotEmpty()) {
            // The match and noti settings mirror the user's choice, as in the pre-33 dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH", "Y")
                AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_NOTI", "Y")
            } else {
                AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_MATCH", "N")
                AlertDialogHelper.getInstance()?.setAppPreferences(this, "PREPERENCES_SETTING_NOTI", "N")
            }
        }
    }

    /**
     * Restarts the launch when the error popup starts sliding down. It hides the popup, cancels
     * the job that is suspended in showErrorPopup, then calls init, which assigns a new mJobMain.
     * The work runs on animation start, so the new sequence begins without waiting for the slide
     * to end.
     */
    class RestartInitAnimationListener(private val activity: SplashActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            activity.mBindingActivity.layoutPopupError.layoutPopupError.visibility = View.GONE
            activity.mJobMain.cancel()
            activity.init()
        }

        override fun onAnimationEnd(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}
    }
}
