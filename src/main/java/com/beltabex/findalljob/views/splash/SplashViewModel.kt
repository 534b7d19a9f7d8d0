/*
 * Runs the splash screen's startup work: it picks up a deep link from a dynamic link or a VIEW
 * intent's query, reads push extras and logs pushes through the DAO, and runs a security check, an
 * in-app update check and a Remote Config load. Results go into public fields that the caller
 * reads after each suspend function returns, while SingleLiveEvents carry the notification-clear
 * signal and the security message. remoteConfigAppInitSetting must run before remoteConfigAppInit,
 * because it is the only place mConfig is assigned, and reading a lateinit property before
 * assignment throws.
 */
package com.beltabex.findalljob.views.splash

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.RemoteConfigResult
import unnamed.BaseViewModel
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import timber.log.Timber
import unnamed.AlertDialogHelper
import unnamed.PushDao
import unnamed.PushEntity
import unnamed.PushUtil
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import unnamed.SecureDetector
import unnamed.SingleLiveEvent
import unnamed.UpdateManagerFactory

/**
 * pushUtil sends push logs and fetches the token, and pushDao holds one stored row per push
 * sequence and type pair.
 */
class SplashViewModel @Inject constructor(application: Application, private val pushUtil: PushUtil, private val pushDao: PushDao) : BaseViewModel(application) {

    /**
     * Filled either with a query string (with one trailing '=' removed) or with a full dynamic
     * link string, and whichever call finishes last wins.
     */
    var deepLink: String? = null
    private lateinit var mConfig: FirebaseRemoteConfig
    /**
     * Stays 0 until remoteConfigAppInit succeeds, as do minSdkVersion and compulsionUpdateVersion.
     */
    var serverVersion:Long = 0
    /**
     * Filled from intent extras by setInitPushData, and pushType falls back to "-1" when its extra
     * is absent.
     */
    var pushTarget:String? = null
    var isCompulsionUpdate:Boolean = false
    var minSdkVersion:Long = 0
    var compulsionUpdateVersion:Long = 0
    var pushUrl:String? = null
    var pushIdx:String? = null
    var pushType:String? = null
    /**
     * The three coach mark values come from Remote Config and are empty strings when the key is
     * unset.
     */
    var coachMarkUrl01: String? = null
    var coachMarkUrl02: String? = null
    var coachMarkUrl03: String? = null
    var popupType: String? = null
    var popupUrl: String? = null

    //서버 점검 메세지
    var strServerClose:String? = null

    /**
     * Posts true for every launch intent that carries extras, whether or not they are push extras.
     */
    private val clearNotificationLiveData = SingleLiveEvent<Boolean>()
    val notificationClear: SingleLiveEvent<Boolean>
        get() = clearNotificationLiveData

    /**
     * Holds the title and message pair that SecureDetector reports with isSuccess true.
     */
    private val secureStateLiveData = SingleLiveEvent<Array<String>>()
    val secureState: SingleLiveEvent<Array<String>>
        get() = secureStateLiveData

    /**
     * Starts at 1 and is replaced only when the update info task succeeds, so it keeps 1 if the
     * task fails.
     */
    var updateAvailability = 1

    /**
     * The listener runs later, so deepLink may change after this returns, and a failed lookup
     * leaves it unchanged.
     */
    fun setDeepLinkFromDynamicLinks(intent:Intent) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener {pendingDynamicLinkData:PendingDynamicLinkData? ->
                pendingDynamicLinkData.handleDynamicLink(this)
            }
    }

    fun setDeepLinkFromScheme(intent: Intent) {
        if (Intent.ACTION_VIEW == intent.action) {
            val data = intent.data
            if (data?.query != null) {
                deepLink = data.query
                // An empty query leaves deepLink as an empty string.
                if (deepLink.isNullOrEmpty()) return
                // Example: the query "id=5=" becomes "id=5", and only one trailing '=' is removed.
                if (deepLink?.last() == '=')
                    deepLink = deepLink?.substring(0, (deepLink?.length ?: 0) - 1)
            }
        }
    }

    /**
     * deepLink 설정 메소드
     */
    private fun PendingDynamicLinkData?.handleDynamicLink(model:SplashViewModel) {
        // The link is null when there is no pending link or the receiver is null, and then nothing
        // changes.
        val deepLink = this?.link
        if (deepLink != null) {
            // Skips the bare site root link, and also skips when the current deepLink already
            // equals that root without the slash; a null current value becomes the text "null" and
            // so does not block the assignment.
            if (deepLink.toString() != "http://m.jobsite.example/" && model.deepLink.toString() != "http://m.jobsite.example") {
                model.deepLink = deepLink.toString()
            }
        }
    }

    fun setInitPushData(intent: Intent) {
        // Without extras nothing is read and no clear event is posted.
        if (intent.extras != null) {
            clearNotificationLiveData.postValue(true)
            val bundle: Bundle = intent.extras!!.clone() as Bundle
            pushTarget = bundle.getString("PushTarget")
            pushUrl = bundle.getString("LinkUrl")
            pushIdx = bundle.getString("PushIdx")
            // The "-1" default means pushType is never null here, and pushIdx is checked for empty
            // before its non-null assertion.
            pushType = bundle.getString("PushType") ?: "-1"

            if (!TextUtils.isEmpty(pushIdx)) {
                countPush(pushIdx!!, pushType!!)
            }
        }
    }

    /**
     * Inserts a row for the pair only when none exists, then sends a log for every stored row, not
     * just this one; for example, two stored rows plus this new pair give three sendPushLog calls.
     */
    fun countPush(mast_Seq:String, pushType:String) {
        try {
            // Returns at once: the DAO work runs on IO, and the logs are sent back on Main.
            CoroutineScope(Dispatchers.Main).launch {
                val arrPush = async(Dispatchers.IO) {
                    val arrPush = pushDao.getAllByMastSeq(mast_Seq, pushType)
                    if (arrPush.isEmpty()) {  // 존재하는 데이터가 없을 때 Push 데이터 추가 후 최종 데이터 조회를 통해 전송처리 추가
                        val data = PushEntity()
                        data.MAST_SEQ = mast_Seq
                        data.pushType = pushType
                        pushDao.insert(data) // 푸시 데이터 추가
                    }
                    pushDao.getAll()
                }.await()
                for(push in arrPush) {
                    pushUtil.sendPushLog(getApplication(), push.MAST_SEQ, push.pushType)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 보안탐지 체크를 요청하는 메소드
     */
    suspend fun checkDetectSecure() : Boolean = suspendCoroutine {cont ->
        SecureDetector(getApplication()).init(object : SecureDetector.Callback {
                override fun onSecureState(isSuccess: Boolean, title: String, msg: String) {
                    if (!isSuccess)
                        cont.resume(false)
                    else
                        secureStateLiveData.postValue(arrayOf(title, msg))
                }
            })
    }

    /**
     * 업데이트 필요 여부를 확인하는 메소드
     */
    suspend fun checkUpdateAvailability() :Boolean = suspendCoroutine {cont->
        val appUpdateManager = UpdateManagerFactory.create(getApplication())
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // The complete listener resumes true whether or not the task succeeded, so the result is
        // always true and callers read updateAvailability for the outcome.
        appUpdateInfoTask.addOnSuccessListener {  appUpdateInfo->
            updateAvailability = appUpdateInfo.updateAvailability()
            Timber.d("updateAvailability:${appUpdateInfo.updateAvailability()}")
        }
        appUpdateInfoTask.addOnCompleteListener {
            cont.resume(true)
        }
    }

    /**
     * 구글 remoteConfig를 초기세팅 하는 메소드
     */
    suspend fun remoteConfigAppInit(): RemoteConfigResult = suspendCoroutine { cont ->
        mConfig.fetch(3600L).onSuccessTask { mConfig.activate() }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Only the result of the 3600-second fetch is activated, and the values are read
                // once that activation is done; the second fetch result is not activated in this
                // call.
                mConfig.fetch()

                // Both sides are literals: "release" differs from "real" and equals "release", so
                // the prefix is empty and keys are read without "TEST_".
                val updatedPrefix = if (!"release".contentEquals("real") && "release".contentEquals("release")) "" else "TEST_"
                // A key missing from the activated config reads as Remote Config's static default
                // of 0, "" or false.
                serverVersion = mConfig.getLong(updatedPrefix+"VERSION")
                popupType = mConfig.getString(updatedPrefix + "POPUP_TYPE")
                popupUrl = mConfig.getString(updatedPrefix + "POPUP_URL")
                isCompulsionUpdate = mConfig.getBoolean(updatedPrefix + "COMPULSION_UPDATE")
                val appFinishPopupType: String = mConfig.getString(updatedPrefix + "APP_FINISH_POPUP_TYPE")
                val otjFlag = mConfig.getBoolean(updatedPrefix + "OTJ_FLAG")
                val n_otj_event_url: String = mConfig.getString(updatedPrefix + "JOB_EVENT_EXISTS_URL")
                this.coachMarkUrl01 = mConfig.getString(updatedPrefix + "COACH_MARK01")
                this.coachMarkUrl02 = mConfig.getString(updatedPrefix + "COACH_MARK02")
                this.coachMarkUrl03 = mConfig.getString(updatedPrefix + "COACH_MARK03")
                val enableErrorPopup = mConfig.getBoolean(updatedPrefix + "ENABLE_ERROR_POPUP")
                // When getInstance returns null, this preference and the ones below are not
                // stored.
                AlertDialogHelper.getInstance()?.setAppPreferences(getApplication(), "ENABLE_ERROR_POPUP", enableErrorPopup)
                val otjEncoding = mConfig.getBoolean(updatedPrefix + "OTJ_ENCODING")
                AlertDialogHelper.getInstance()?.setAppPreferences(getApplication(), "OTJ_ENCODING", otjEncoding)
                // Stored as the text "Y" for true and an empty string for false.
                val n_otj_flag = if (otjFlag) "Y" else ""
                val errorExceptionUrlList: String = mConfig.getString(updatedPrefix + "ERROR_EXCEPTION_URL_LIST")
                minSdkVersion = mConfig.getLong(updatedPrefix+"MIN_SDK_VERSION")
                compulsionUpdateVersion = mConfig.getLong(updatedPrefix+"COMPULSION_UPDATE_VERSION")
                val isServerClose = mConfig.getBoolean(updatedPrefix+"SERVER_CLOSE")
                val serverCloseInfo: String = mConfig.getString(updatedPrefix+"SERVER_CLOSE_INFO")

                AlertDialogHelper.getInstance()?.setAppPreferences(getApplication(), "ERROR_EXCEPTION_URL_LIST", errorExceptionUrlList)
                AlertDialogHelper.getInstance()?.setAppPreferences(getApplication(), "n_otj_flag", n_otj_flag)
                AlertDialogHelper.getInstance()?.setAppPreferences(getApplication(), "n_otj_event_url", n_otj_event_url)
                AlertDialogHelper.getInstance()?.setAppPreferences(getApplication(), "PREFERENCE_APP_FINISH_URL", appFinishPopupType)

                // SERVER_CLOSE needs both the flag and non-empty info, so a true flag with empty
                // info gives RESULT_OK. If the fetch or activate fails, the result is RESULT_FAIL
                // and no fields change.
                if( isServerClose && !TextUtils.isEmpty(serverCloseInfo) ) {
                    strServerClose = serverCloseInfo
                    cont.resume(RemoteConfigResult.SERVER_CLOSE)
                } else {
                    cont.resume(RemoteConfigResult.RESULT_OK)
                }
            } else
                cont.resume(RemoteConfigResult.RESULT_FAIL)
        }
    }

    /**
     * 구글 remoteConfig 세팅 완료 후 -> remoteConfig settings에 따라 fetch하는 메소드
     */
    suspend fun remoteConfigAppInitSetting(): Boolean = suspendCoroutine {
        // Resumes true at once without waiting for the settings, fetch or activate tasks. With the
        // 3600-second minimum interval, argument-less fetch calls reach the network at most once
        // an hour and are served from cache otherwise.
        mConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build()
        mConfig.setConfigSettingsAsync(configSettings)
        mConfig.fetch()
        mConfig.activate()

        it.resume(true)
    }

    /**
     * pushToken을 set해주는 메소드
     */
    fun setPushToken() {
        // Delegates to pushUtil with the application context, and this method does not store the
        // token.
        pushUtil.getToken(getApplication())
    }
}
