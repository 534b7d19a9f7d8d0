/*
 * Takes map position, paging and filter input from the screen, calls the API service on a
 * background IO coroutine and publishes each response body through LiveData that the screen
 * observes. Both marker requests feed markers, the all-ad list feeds lists and the group ad list
 * feeds selectData. A menu choice turns into a URL on moveWebUrl. Failures are only logged, so
 * observers get no value on error. Requests run independently, and on a shared LiveData the
 * response that finishes last is the one observers see.
 */
package com.beltabex.findalljob.views.otj

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beltabex.findalljob.R
import com.beltabex.findalljob.data.remote.ApiInterface
import com.beltabex.findalljob.dto.ApiOTJData
import com.beltabex.findalljob.dto.ApiOTJGroupData
import com.beltabex.findalljob.dto.FilterData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class OTJViewModel @Inject constructor(
    private val apiService: ApiInterface
): ViewModel(){
    private val markerSource = MutableLiveData<ApiOTJData>()
    /**
     * Exposes the same instance as markerSource; both requestAppOtjMarkerLastListReq and
     * requestAppOtjMarkerList post into it.
     */
    val markers = markerSource

    private val listsSource = MutableLiveData<ApiOTJGroupData>()
    /**
     * Filled only by requestAppOtjAllAdListReq.
     */
    val lists = listsSource

    private val selectDataSource = MutableLiveData<ApiOTJGroupData>()
    /**
     * Filled only by requestAppOtjGroupAdListReq, so a group result does not replace the list held
     * in lists.
     */
    val selectData = selectDataSource

    private val moveWebUrlSource = MutableLiveData<String>()
    val moveWebUrl = moveWebUrlSource

    /**
     * 위치로그 전송 활성화 - 설정
     */
    var isSendGeoLocationLog: Boolean = false


    /**
     * Maps a menu item id to a page URL and posts it; an id not matched by the when keeps the site
     * root assigned first.
     */
    fun loadResultURL(menuId:Int){
        var url = "https://m.careers.example"
        when(menuId){
            R.id.menu_area -> {
                url = "https://m.careers.example/ConditionalSearch/Area?USE_COOKIE=Y&PAGE_LOCATION=MAPLIST&SEARCH_LOCATION=AREA"
            }

            R.id.menu_cate -> {
                url = "https://m.careers.example/ConditionalSearch/Cate?USE_COOKIE=Y&PAGE_LOCATION=MAPLIST&SEARCH_LOCATION=CATE"
            }

            R.id.menu_lately -> {
                url = "https://m.careers.example/Lately/LatelyList"
            }
            R.id.menu_recommend -> {
                url = "https://m.careers.example/Recruit/RecommendJobs"
            }

            R.id.menu_today -> {
                url = "https://m.careers.example/Recruit/Today"
            }

            R.id.menu_special -> {
                url = "https://m.careers.example/Specialist/Home"
            }

            R.id.menu_otj -> {
                url = "https://m.careers.example/OurTownJob/MapList"
            }

            R.id.menu_subway -> {
                url = "https://m.careers.example/Recruit/Subway"
            }
            R.id.menu_brand -> {
                url = "https://m.careers.example/Recruit/Brand"
            }
        }

        // postValue lets this be called from any thread; the observer receives it on the main
        // thread.
        moveWebUrlSource.postValue(url)
    }

    /**
     * Arguments go to the service in its own order, not the signature's: orderGubun comes after
     * the page number, three empty strings follow, then the filter fields in a fixed sequence. For
     * example, pageNo 3 is sent as "3".
     */
    fun requestAppOtjAllAdListReq(page: String, orderGubun: String, mapPoint:String, pageNo:Int, filterData:FilterData) {
        // Runs on its own IO scope rather than the main thread, which is why results are handed
        // over with postValue.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                apiService.appOtjAllAdListReq(page, mapPoint, pageNo.toString(), orderGubun, "", "", "",
                        filterData.CATE, filterData.CATE_TXT, filterData.WORK_AGE, filterData.WORK_AGE_N,
                        filterData.WORK_DAY_WEEK, filterData.WORK_DAY_WEEK_NEGO, filterData.WORK_SEX, filterData.WORK_SEX_N,
                        filterData.WORK_TIME, filterData.WORK_TIME_FROM, filterData.WORK_TIME_TO, filterData.WORK_TIME_NEGO, filterData.WORK_TXT)
            }
                .onSuccess {response ->
                    val groupData = response.body()
                    // Whatever body() returns is posted as is, so observers must cope with an
                    // empty body.
                    listsSource.postValue(groupData)
                }
                .onFailure {
                    Timber.e(it)
                }
        }
    }

    /**
     * Same filter fields as the all-ad list but for a single map point, with no paging or
     * ordering.
     */
    fun requestAppOtjGroupAdListReq(mapPoint:String, filterData:FilterData) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                apiService.appOtjGroupAdListReq(mapPoint, "", "",
                        filterData.CATE, filterData.CATE_TXT, filterData.WORK_AGE, filterData.WORK_AGE_N,
                        filterData.WORK_DAY_WEEK, filterData.WORK_DAY_WEEK_NEGO, filterData.WORK_SEX, filterData.WORK_SEX_N,
                        filterData.WORK_TIME, filterData.WORK_TIME_FROM, filterData.WORK_TIME_TO, filterData.WORK_TIME_NEGO, filterData.WORK_TXT)
            }
                .onSuccess {response ->
                    val groupData = response.body()
                    selectDataSource.postValue(groupData)
                }
                .onFailure {
                    Timber.e(it)
                }
        }
    }

    fun requestAppOtjMarkerLastListReq(SW_POINT: String?, pageNo: Int, filterData: FilterData) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // A null SW_POINT makes the !! throw inside runCatching, so it ends up logged by
                // onFailure instead of crashing the app.
                apiService.appOtjMarkerLastListReq(SW_POINT!!, pageNo.toString(), "","",
                    filterData.CATE, filterData.CATE_TXT, filterData.WORK_AGE, filterData.WORK_AGE_N,
                    filterData.WORK_DAY_WEEK, filterData.WORK_DAY_WEEK_NEGO, filterData.WORK_SEX, filterData.WORK_SEX_N,
                    filterData.WORK_TIME, filterData.WORK_TIME_FROM, filterData.WORK_TIME_TO, filterData.WORK_TIME_NEGO, filterData.WORK_TXT)
            }
                .onSuccess {response ->
                    val markerData = response.body()
                    markerSource.postValue(markerData)
                }
                .onFailure {
                    Timber.e(it)
                }
        }
    }

    /**
     * Same arguments as requestAppOtjMarkerLastListReq but calls a different endpoint. Both post
     * to markers, so calling them together leaves whichever result arrives later.
     */
    fun requestAppOtjMarkerList(SW_POINT: String?, pageNo: Int, filterData: FilterData) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                apiService.appOtjMarkerListReq(SW_POINT!!, pageNo.toString(), "","",
                    filterData.CATE, filterData.CATE_TXT, filterData.WORK_AGE, filterData.WORK_AGE_N,
                    filterData.WORK_DAY_WEEK, filterData.WORK_DAY_WEEK_NEGO, filterData.WORK_SEX, filterData.WORK_SEX_N,
                    filterData.WORK_TIME, filterData.WORK_TIME_FROM, filterData.WORK_TIME_TO, filterData.WORK_TIME_NEGO, filterData.WORK_TXT)
            }
                .onSuccess {response ->
                    val markerData = response.body()
                    markerSource.postValue(markerData)
                }
                .onFailure {
                    Timber.e(it)
                }
        }
    }

    /**
     * Sends a location log with the fixed site code "JOB" and two constant 1 values. The outcome
     * is only logged. isSendGeoLocationLog is not read here, so any gating on it happens at the
     * caller.
     */
    fun requestMyLocLog(mid: String, siteUse: String) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                apiService.requestMyLocationLog(mid,"JOB",siteUse, 1,1)
            }
                .onSuccess {
                    Timber.d("onSuccess")
                }
                .onFailure {
                    Timber.d("onFailure")
                }
        }
    }
}
