/*
 * Declares the Retrofit endpoints for push device settings, push reads, job marker and ad
 * listings, and click counts. Each method returns an RxJava Observable, so the request runs only
 * when a caller subscribes. The reply body is converted into ApiData, ApiOTJData or
 * ApiOTJGroupData. Every argument travels as a URL query parameter even though each call uses
 * POST.
 */
package com.beltabex.findalljob.net

import retrofit2.http.Query
import io.reactivex.Observable
import retrofit2.http.POST

interface ApiInterface {

    /**
     * Retrofit appends the nine query values in parameter order and percent-encodes them.
     * Parameters are non-null Strings, so a value with nothing to send can only be an empty
     * string, which still goes out as a bare name=.
     */
    @POST("http://push.example/Push/js_AppSetDeviceInfo_2.ashx")
    fun setPushSetting (
        @Query("site") site: String,
        @Query("type") type: String,
        @Query("id") id: String,
        @Query("newid") newid: String,
        @Query("push") push: String,
        @Query("ver") ver: String,
        @Query("match") match: String,
        @Query("notice") notice: String,
        @Query("reset") reset: String
    ) : Observable<ApiData>

    /**
     * Sends service, type, device and push identifiers, and the reply reuses the ApiData envelope,
     * whose items also carry a pushID.
     */
    @POST("http://push.example/Push/js_AppSetPushRead.ashx")
    fun sendPushRead (
        @Query("service") service: String,
        @Query("type") type: String,
        @Query("deviceID") deviceID: String,
        @Query("pushID") pushID: String
    ) : Observable<ApiData>

    /**
     * Takes map_point and level, then fifteen filter parameters that the other listing calls
     * repeat in the same order; the body is parsed as ApiOTJData.
     */
    @POST("http://jobs.example/OTJ/js_AppOtjMarkerList.asp")
    fun appOtjMarkerListReq (
        @Query("map_point") map_point: String,
        @Query("level") level: String,
        @Query("area") area: String,
        @Query("area_txt") area_txt: String,
        @Query("cate") cate: String,
        @Query("cate_txt") cate_txt: String,
        @Query("work_age") work_age: String,
        @Query("work_age_n") work_age_n: String,
        @Query("work_day_week") work_day_week: String,
        @Query("work_day_week_nego") work_day_week_nego: String,
        @Query("work_sex") work_sex: String,
        @Query("work_sex_n") work_sex_n: String,
        @Query("work_time") work_time: String,
        @Query("work_time_from") work_time_from: String,
        @Query("work_time_to") work_time_to: String,
        @Query("work_time_nego") work_time_nego: String,
        @Query("work_txt") work_txt: String
    ) : Observable<ApiOTJData>

    /**
     * Has the same seventeen parameters and ApiOTJData reply as appOtjMarkerListReq and differs
     * only in the endpoint, so a change to the filters must be made in both.
     */
    @POST("http://jobs.example/OTJ/js_AppOtjMarkerLastList.asp")
    fun appOtjMarkerLastListReq (
        @Query("map_point") map_point: String,
        @Query("level") level: String,
        @Query("area") area: String,
        @Query("area_txt") area_txt: String,
        @Query("cate") cate: String,
        @Query("cate_txt") cate_txt: String,
        @Query("work_age") work_age: String,
        @Query("work_age_n") work_age_n: String,
        @Query("work_day_week") work_day_week: String,
        @Query("work_day_week_nego") work_day_week_nego: String,
        @Query("work_sex") work_sex: String,
        @Query("work_sex_n") work_sex_n: String,
        @Query("work_time") work_time: String,
        @Query("work_time_from") work_time_from: String,
        @Query("work_time_to") work_time_to: String,
        @Query("work_time_nego") work_time_nego: String,
        @Query("work_txt") work_txt: String
    ) : Observable<ApiOTJData>

    /**
     * Adds page, order_gbn and order_item for twenty parameters in all, and returns
     * ApiOTJGroupData instead of ApiOTJData.
     */
    @POST("http://jobs.example/OTJ/js_AppOtjAllAdList.asp")
    fun appOtjAllAdListReq (
        @Query("page") page: String,
        @Query("map_point") map_point: String,
        @Query("level") level: String,
        @Query("order_gbn") order_gbn: String,
        @Query("order_item") order_item: String,
        @Query("area") area: String,
        @Query("area_txt") area_txt: String,
        @Query("cate") cate: String,
        @Query("cate_txt") cate_txt: String,
        @Query("work_age") work_age: String,
        @Query("work_age_n") work_age_n: String,
        @Query("work_day_week") work_day_week: String,
        @Query("work_day_week_nego") work_day_week_nego: String,
        @Query("work_sex") work_sex: String,
        @Query("work_sex_n") work_sex_n: String,
        @Query("work_time") work_time: String,
        @Query("work_time_from") work_time_from: String,
        @Query("work_time_to") work_time_to: String,
        @Query("work_time_nego") work_time_nego: String,
        @Query("work_txt") work_txt: String
    ) : Observable<ApiOTJGroupData>

    /**
     * Sends map_point and the fifteen filters but neither level nor page, and shares its reply
     * type with appOtjAllAdListReq.
     */
    @POST("http://jobs.example/OTJ/js_AppOtjGroupAdList.asp")
    fun appOtjGroupAdListReq (
        @Query("map_point") map_point: String,
        @Query("area") area: String,
        @Query("area_txt") area_txt: String,
        @Query("cate") cate: String,
        @Query("cate_txt") cate_txt: String,
        @Query("work_age") work_age: String,
        @Query("work_age_n") work_age_n: String,
        @Query("work_day_week") work_day_week: String,
        @Query("work_day_week_nego") work_day_week_nego: String,
        @Query("work_sex") work_sex: String,
        @Query("work_sex_n") work_sex_n: String,
        @Query("work_time") work_time: String,
        @Query("work_time_from") work_time_from: String,
        @Query("work_time_to") work_time_to: String,
        @Query("work_time_nego") work_time_nego: String,
        @Query("work_txt") work_txt: String
    ) : Observable<ApiOTJGroupData>

    /**
     * Sends only FaFlag and reads the reply as ApiData.
     */
    @POST("http://mobile.example/Module/Put_ClickCnt")
    fun setClickCount (
        @Query("FaFlag") FaFlag: String,
    ) : Observable<ApiData>

}
