/*
 * Holds the settings screen's consent state for mail, marketing and push, and keeps it in step
 * with the server through ApiInterface. The three mail toggles first check cuid, then
 * settingsLoaded, which only getAlarmSettingState sets. If the settings are not loaded, a toggle
 * resets its switches and fetches again instead of saving. Each request runs in its own
 * Dispatchers.IO coroutine and publishes results with postValue. progressState brackets the
 * request, and toastMsg reports the outcome. Each toggle computes its new value by inverting the
 * current LiveData value, so setCuid and a successful getAlarmSettingState must come before any
 * toggle.
 */
package com.beltabex.findalljob.views.setting

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.beltabex.findalljob.data.remote.ApiInterface
import unnamed.PushUtil
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Injected with the application (needed for push-token lookup through getApplication), a PushUtil
 * and the remote API; no other state comes from outside except through the setters.
 */
class SettingViewModel @Inject constructor(
    application: Application,
    private val pushUtil: PushUtil,
    private val apiService: ApiInterface
) : AndroidViewModel(application) {

    /**
     * Null or empty counts as logged out; the three mail toggles and the fetch test it with
     * TextUtils.isEmpty before any request, and the later cuid!! calls depend on that test having
     * passed.
     */
    private var cuid: String? = null
    // true once the mail settings were fetched successfully from the server
    private var settingsLoaded = false

    /**
     * Every server result path posts noticeState together with marketingState, because both
     * switches follow the same server flag.
     */
    private val marketingState = MutableLiveData<Boolean>()
    private val noticeState = MutableLiveData<Boolean>()
    private val aiState = MutableLiveData<Boolean>()
    private val notificationState = MutableLiveData<Boolean>()
    private val matchState = MutableLiveData<Boolean>()

    val toastMsg = MutableLiveData<String>()
    val progressState = MutableLiveData<Boolean>()
    val versionName = MutableLiveData<String>()

    /**
     * These names point at the same objects as aiState, noticeState and marketingState, so
     * observers of them see every postValue the methods make; the two vars can be reassigned,
     * while the methods always post to the private fields.
     */
    var alarmAIEnable: MutableLiveData<Boolean> = aiState
    var alarmNoticeEnable: MutableLiveData<Boolean> = noticeState
    val alarmMarketingEnable: MutableLiveData<Boolean> = marketingState

    fun setCuid(cuid: String?) {
        this.cuid = cuid
    }
    fun setVersion() {
        // The version text is fixed here rather than read from the package, giving "ver.3.0.7".
        versionName.postValue("ver." + "3.0.7")
    }

     /**
      * Toggles notice consent, which is saved as the marketing flag, so switching notice also
      * switches marketing. When marketing is explicitly off, it only shows a toast telling the
      * user to accept marketing first.
      */
     fun setAlarmNoticeSetting() {
        if (TextUtils.isEmpty(cuid)) {
            marketingState.postValue(false)
            noticeState.postValue(false)
            toastMsg.postValue("로그인 후 사용해 주세요")
        }else{
            if(settingsLoaded){
                // Only an explicit false blocks; a null value falls through and sends the request.
                if (alarmMarketingEnable.value == false) {
                    toastMsg.postValue("공지 및 이벤트 문자/이메일 수신을 위해서 ‘마케팅\u318d이벤트 정보 수신’을 먼저 동의해 주세요.")
                } else {
                    // The current AI flag is sent unchanged, so this request only flips marketing;
                    // e.g. marketing true and AI true send newValue "N" with "Y".
                    val currentAiMail = if (aiState.value == true) "Y" else "N"
                    val newValue = if (marketingState.value == true) "N" else "Y"
                    progressState.postValue(true)
                    // The scope is created per call and is independent of the ViewModel's
                    // lifecycle; runCatching turns any thrown exception, including from cuid!!,
                    // into the save-error toast.
                    CoroutineScope(Dispatchers.IO).launch {
                        runCatching {
                            apiService.setMail(cuid!!, "3", newValue, currentAiMail)
                        }.onSuccess { response ->
                            response.body()?.LISTS?.getOrNull(0)?.let { data ->
                                if (newValue == "Y") {
                                    noticeState.postValue(true)
                                    marketingState.postValue(true)
                                    toastMsg.postValue("회원님은 " + data.SAVE_TIME + "에\n공지 및 이벤트 문자/이메일 수신 에 동의하셨습니다.")
                                } else {
                                    noticeState.postValue(false)
                                    marketingState.postValue(false)
                                    toastMsg.postValue("회원님은 " + data.SAVE_TIME + "에\n공지 및 이벤트 문자/이메일 수신  및 마케팅\u318d이벤트 정보 수신을 거부하셨습니다.")
                                    // AI mail is turned off locally at once and then on the server
                                    // through turnOffAlarmAi, because refusing marketing also
                                    // refuses AI mail.
                                    aiState.postValue(false)
                                    turnOffAlarmAi()
                                }
                                // The spinner stops here only when the response has a first list
                                // entry; a missing body or empty list goes to showSaveError, which
                                // stops it instead.
                                progressState.postValue(false)
                            } ?: showSaveError()
                        }.onFailure { showSaveError() }
                    }
                }
            }else{
                // Without loaded settings nothing is saved: both switches show off, the user is
                // told to check the connection, and a fresh fetch starts so the next tap can
                // succeed.
                marketingState.postValue(false)
                noticeState.postValue(false)
                toastMsg.postValue("인터넷 환경 확인 후 다시 시도해 주세요")
                getAlarmSettingState()
            }
        }
    }

    /**
     * Fire-and-forget: no spinner and no toast. A failure is swallowed by runCatching and leaves
     * aiState as already posted. It assumes cuid is set, which holds for both callers.
     */
    fun turnOffAlarmAi() {
            CoroutineScope(Dispatchers.IO).launch {
                runCatching {
                    apiService.setMail(cuid!!, "1", "N" , "N" )
                }.onSuccess { response ->
                    response.body()?.LISTS?.getOrNull(0)?.let {
                        aiState.postValue(false)
                    }
                }
            }
    }

    /**
     * Loads the saved mail settings and is the only place that sets settingsLoaded to true.
     * Without cuid it posts all three switches off, sends no request and leaves settingsLoaded
     * unchanged.
     */
    fun getAlarmSettingState() {
        if (TextUtils.isEmpty(cuid)) {
            marketingState.postValue(false)
            noticeState.postValue(false)
            aiState.postValue(false)
            return
        }

        progressState.postValue(true)
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                apiService.getMail(cuid!!, "2")
            }.onSuccess { response ->
                progressState.postValue(false)
                // A missing body, a null LISTS or any RESULT_CODE other than "200" counts as
                // failure: switches off, settingsLoaded cleared.
                if (response.body() == null || response.body()?.LISTS == null
                    || response.body()?.RESULT_CODE != "200") {
                        settingsLoaded = false
                        marketingState.postValue(false)
                        noticeState.postValue(false)
                        aiState.postValue(false)
                        toastMsg.postValue("인터넷 환경 확인 후 다시 시도해주세요")
                }else {
                    // An empty LISTS passes the check above but posts nothing, and settingsLoaded
                    // keeps its previous value.
                    response.body()?.LISTS?.getOrNull(0)?.let {
                        // Only the exact string "Y" means on; "N", null or any other value turns
                        // the switch off.
                        if (it.MAIL_YN == "Y") {
                            aiState.postValue(true)
                        } else {
                            aiState.postValue(false)
                        }
                        // MARKETING_YN drives both the marketing and the notice switch.
                        if (it.MARKETING_YN == "Y") {
                            marketingState.postValue(true)
                            noticeState.postValue(true)
                        } else {
                            marketingState.postValue(false)
                            noticeState.postValue(false)
                        }
                        settingsLoaded = true
                    }
                }
            }.onFailure {
                settingsLoaded = false
                progressState.postValue(false)
                toastMsg.postValue("인터넷 환경 확인 후 다시 시도해 주세요")
            }
        }
    }

    /**
     * Toggles marketing consent without the marketing-first gate that the notice and AI toggles
     * have. For example, marketing false gives newMarketingVal "Y" and showMarketing "N", and
     * success turns marketing and notice on.
     */
    fun setAlarmMarketingSetting() {
        if (TextUtils.isEmpty(cuid)) {
            marketingState.postValue(false)
            noticeState.postValue(false)
            toastMsg.postValue("로그인 후 사용해 주세요")
        } else {
            if (settingsLoaded){
                val showMarketing = if (marketingState.value == true) "Y" else "N"
                val newMarketingVal = if (marketingState.value == true) "N" else "Y"
                progressState.postValue(true)
                CoroutineScope(Dispatchers.IO).launch {
                    runCatching {
                        apiService.setMail(cuid!!, "3", newMarketingVal, showMarketing)
                    }.onSuccess { response ->
                        response.body()?.LISTS?.getOrNull(0)?.let { data ->
                            if (newMarketingVal == "Y") {
                                noticeState.postValue(true)
                                marketingState.postValue(true)
                                toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\n공지 및 이벤트 문자/이메일 수신 에 동의하셨습니다.")
                            } else {
                                noticeState.postValue(false)
                                marketingState.postValue(false)
                                toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\n공지 및 이벤트 문자/이메일 수신 및 마케팅\u318d이벤트 정보 수신을 거부하셨습니다.")
                                aiState.postValue(false)
                                // As in the notice toggle, refusing marketing also clears AI mail
                                // locally and on the server.
                                turnOffAlarmAi()
                            }
                            progressState.postValue(false)
                        } ?: showSaveError()
                    }.onFailure { showSaveError() }
                }
            }else{
                marketingState.postValue(false)
                noticeState.postValue(false)
                toastMsg.postValue("인터넷 환경 확인 후 다시 시도해 주세요")
                getAlarmSettingState()
            }
        }
    }

    /**
     * Toggles AI mail. This needs marketing consent, so an explicit false marketing value only
     * shows a toast. Without cuid it posts only marketingState off.
     */
    fun setAlarmAISetting() {
        if (TextUtils.isEmpty(cuid)) {
            marketingState.postValue(false)
            toastMsg.postValue("로그인 후 사용해 주세요")
        }else{
            if(settingsLoaded){
                if (marketingState.value == false) {
                    toastMsg.postValue("AI 추천일자리 이메일 수신을 위해서 ‘마케팅\u318d이벤트 정보 수신’을 먼저 동의해 주세요.")
                } else {
                    // newAiMail inverts the current switch; e.g. aiState true sends "N" and
                    // success posts false with the refusal toast.
                    val newAiMail = if (aiState.value == true) "N" else "Y"
                    val showMarketing = if (marketingState.value == true) "N" else "Y"
                    progressState.postValue(true)
                    CoroutineScope(Dispatchers.IO).launch {
                        runCatching {
                            apiService.setMail(cuid!!, "1", showMarketing, newAiMail)
                        }.onSuccess { response ->
                            response.body()?.LISTS?.getOrNull(0)?.let { data ->
                                if (newAiMail == "Y") {
                                    aiState.postValue(true)
                                    toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\nAI 추천일자리 이메일 수신에 동의하셨습니다.")
                                } else {
                                    aiState.postValue(false)
                                    toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\nAI 추천일자리 이메일 수신을 거부하셨습니다.")
                                }
                                progressState.postValue(false)
                            } ?: showSaveError()
                        }.onFailure { showSaveError() }
                    }
                }
            }else{
                // Only the AI switch is reset before the refetch; marketing and notice keep their
                // shown values.
                aiState.postValue(false)
                toastMsg.postValue("인터넷 환경 확인 후 다시 시도해 주세요")
                getAlarmSettingState()
            }
        }
    }

    /**
     * Only "Y" maps to true; null or any other string posts false, and no request is sent.
     */
    fun setNotificationState(value: String?) {
        notificationState.postValue(value == "Y")
    }

    fun setMatchState(value: String?) {
        matchState.postValue(value == "Y")
    }

    /**
     * Returns the live object itself, so callers observe or post to the same state that
     * setPushSetting updates.
     */
    fun getNotificationEnable(): MutableLiveData<Boolean> {
        return notificationState
    }

    /**
     * Only clears: any value other than "Y" turns off both push switches, while "Y" leaves them as
     * they are.
     */
    fun setNotificationAgreeState(value: String?) {
        if (value != "Y") {
            matchState.postValue(false)
            notificationState.postValue(false)
        }
    }

    fun getMatchEnable(): MutableLiveData<Boolean> {
        return matchState
    }

    /** Ends the spinner with the save-error toast: a request that failed or answered without a list entry. */
    private fun showSaveError() {
        progressState.postValue(false)
        toastMsg.postValue("저장하는데 오류가 발생했습니다.")
    }

    /**
     * Saves both push flags at once with the device's push token. match and notification are sent
     * as given and mirrored into the switches on success, while enabled and isNotification only
     * choose the toast wording. It does not check cuid.
     */
    fun setPushSetting(
        deviceId: String,
        appVersion: String,
        match: String,
        notification: String,
        enabled: Boolean,
        isNotification: Boolean
    ) {
        progressState.postValue(true)
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // The token is fetched inside runCatching, so a thrown error or a null token
                // (through !!) ends in the save-error toast.
                val pushToken = pushUtil.getToken(getApplication())
                apiService.setPushSetting("JOB", "ANDROID", deviceId, deviceId, pushToken!!, appVersion, match, notification, "N")
            }.onSuccess { response ->
                response.body()?.LISTS?.getOrNull(0)?.let { data ->
                    progressState.postValue(false)
                    // As with the mail flags, only "Y" turns a switch on.
                    if (match == "Y") {
                        matchState.postValue(true)
                    } else {
                        matchState.postValue(false)
                    }

                    if (notification == "Y") {
                        notificationState.postValue(true)
                    } else {
                        notificationState.postValue(false)
                    }

                    // isNotification selects which service the toast names, and enabled selects
                    // enabled or disabled wording.
                    if (isNotification) {
                        if (enabled) {
                            toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\n공지/이벤트 푸시 서비스 활성화 처리 완료되었습니다.")
                        } else {
                            toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\n공지/이벤트 푸시 서비스 비활성화 처리 완료되었습니다.")
                        }
                    } else {
                        if (enabled) {
                            toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\nAI추천일자리 푸시 서비스 활성화 처리 완료되었습니다.")
                        } else {
                            toastMsg.postValue("회원님은 ${data.SAVE_TIME}에\nAI추천일자리 푸시 서비스 비활성화 처리 완료되었습니다.")
                        }
                    }
                } ?: showSaveError()
            }.onFailure { showSaveError() }
        }
    }

}
