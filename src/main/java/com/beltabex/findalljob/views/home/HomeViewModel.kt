/*
 * Helpers for the home web screen: a push registration check, adding device and app parameters to
 * page URLs, deciding per URL whether pull-to-refresh is blocked, sending a one-shot location log
 * through ApiInterface, and turning URL query values into AdBrixRm events. The methods do not call
 * one another. The only mutable state is isCheckGPSLog, which the caller sets and requestMyLocLog
 * clears.
 */
package com.beltabex.findalljob.views.home

import android.app.Application
import android.os.Build
import com.igaworks.v2.core.AdBrixRm
import com.beltabex.findalljob.data.remote.ApiInterface
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppUtils
import unnamed.PushUtil
import unnamed.BaseViewModel
import unnamed.DeviceUtil
import timber.log.Timber
import unnamed.UrlQueryParameters

class HomeViewModel @Inject constructor(
    application: Application,
    private val pushUtil: PushUtil,
    private val apiService: ApiInterface
) : BaseViewModel(application) {

    private val allowRefreshPaths = arrayOf(
        "AdRegistNew/FatUsedList",
        "AdRegistNew/FatReqList",
        "AdRegistNew/FatHaveList"
    )

    private val preventRefreshPaths = arrayOf(
        "AdModify",
        "AdRegist",
        "AdDetailNew",
        "/Search",
        "/Resume/ResumeArea",
        "/Resume/ResumeCate",
        "/Resume/ResumeForte",
        "/Resume/Regist_Complete",
        "/Resume/Edit_Main",
        "/Resume/Edit_Personal_Info",
        "/Resume/Edit_WorkType",
        "/Resume/Edit_Career",
        "/Resume/Edit_Education",
        "/Resume/Edit_License",
        "/Resume/Edit_Introduction",
        "/Resume/Edit_AddInformation",
    )


    fun checkPushRegistration() {
        pushUtil.checkPushRegistration(getApplication())

    }

    /**
     *  baseUrl에 다음 파라미터 정보를 추가함
     *  mid
     *  osversion
     *  version
     *
     */
    fun getUrl(_url: String): String {
        // Each parameter is added only if missing. "/page" becomes
        // "/page?mid=<ssid>&osversion=<sdk>&version=<name>", while "/page?a=1" gets "&mid="
        // instead. The later checks look only for the "&"-prefixed form.
        var tmpUrl = _url
        val ssid = DeviceUtil.getSSID(getApplication())

        if (!tmpUrl.contains("?mid=") && !tmpUrl.contains("&mid="))
            tmpUrl += (if (tmpUrl.contains("?")) "&mid=" else "?mid=") + ssid
        if (!tmpUrl.contains("&osversion="))
            tmpUrl += "&osversion=" + Build.VERSION.SDK_INT
        if (!tmpUrl.contains("&version="))
            tmpUrl += "&version=" + AppUtils.versionName(getApplication())

        return tmpUrl

    }

    fun isPreventPullToRefresh(url: String): Boolean {

        // The allow list is checked first so its entries win over broader prevent entries.
        // "AdRegistNew/FatUsedList" contains "AdRegist" but still returns false.
        allowRefreshPaths.forEach {
            if (url.contains(it)) return false
        }
        preventRefreshPaths.forEach {
            if (url.contains(it)) return true
        }

        // A URL matching neither list keeps pull-to-refresh enabled.
        return false
    }

    var isCheckGPSLog = false
    fun requestMyLocLog() {
        // The flag is cleared here, before the coroutine starts, so a second call made before the
        // flag is set again sends nothing.
        if (!isCheckGPSLog) return
        isCheckGPSLog = false

        // The request runs on the IO dispatcher. runCatching turns any network or server error
        // into a log line, so nothing is thrown back to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val ssid = DeviceUtil.getSSID(getApplication())
                apiService.requestMyLocationLog(ssid, "JOB", "", 2, 1)
            }.onSuccess {
                Timber.d("onSuccess")
            }.onFailure {
                Timber.d("onFailure")
            }
        }
    }




    /**
     * A null URL sends nothing. With Param1=a and Param2=b the event is named "a_b". With only
     * Param1 set it is "a". If Param1 is empty, Param2 is ignored and no event is sent.
     */
    fun setSelvedexLog(url: String?) {
        url?.let{
            val urlBuilder = UrlQueryParameters(it);
            val param1 = urlBuilder.queryParameters("Param1")
            val param2 = urlBuilder.queryParameters("Param2")

            val attr = AdBrixRm.AttrModel()

            attr.setAttrs("os", "android")
            attr.setAttrs("id", DeviceUtil.getSSID(getApplication()))
            if (!param1.isNullOrEmpty() && !param2.isNullOrEmpty()) {
                AdBrixRm.event("${param1}_${param2}", attr)
            } else if (!param1.isNullOrEmpty()) {
                AdBrixRm.event(param1, attr)
            }
        }

    }




}
