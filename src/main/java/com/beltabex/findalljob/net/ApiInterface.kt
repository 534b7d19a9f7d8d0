package com.beltabex.findalljob.net

import retrofit2.http.Query as sm1
import io.reactivex.Observable as v12
import retrofit2.http.POST as zi0

/**
 * Every parameter is a String, so numbers and flags must be formatted by the caller. Each endpoint
 * carries its full host, so the hosts differ per call.
 */
interface ApiInterface {

    /**
     * All nine values are required Strings. Callers pass every flag on each call, even when only
     * one setting changes.
     */
    @zi0("http://push.example/Push/js_AppSetDeviceInfo_2.ashx")
    fun setPushSetting (
        @sm1("site") site: String,
        @sm1("type") type: String,
        @sm1("id") id: String,
        @sm1("newid") newid: String,
        @sm1("push") push: String,
        @sm1("ver") ver: String,
        @sm1("match") match: String,
        @sm1("notice") notice: String,
        @sm1("reset") reset: String
    ) : v12<ApiData>

    /**
     * This uses a different host path from the settings call but returns the same ApiData shape.
     */
    @zi0("http://push.example/Push/js_AppSetPushRead.ashx")
    fun sendPushRead (
        @sm1("service") service: String,
        @sm1("type") type: String,
        @sm1("deviceID") deviceID: String,
        @sm1("pushID") pushID: String
    ) : v12<ApiData>

    /**
     * This takes exactly the same filter set as appOtjMarkerLastListReq. A filter added or renamed
     * here should be mirrored there, or the two marker lists will disagree.
     */
    @zi0("http://jobs.example/OTJ/js_AppOtjMarkerList.asp")
    fun appOtjMarkerListReq (
        @sm1("map_point") map_point: String,
        @sm1("level") level: String,
        @sm1("area") area: String,
        @sm1("area_txt") area_txt: String,
        @sm1("cate") cate: String,
        @sm1("cate_txt") cate_txt: String,
        @sm1("work_age") work_age: String,
        @sm1("work_age_n") work_age_n: String,
        @sm1("work_day_week") work_day_week: String,
        @sm1("work_day_week_nego") work_day_week_nego: String,
        @sm1("work_sex") work_sex: String,
        @sm1("work_sex_n") work_sex_n: String,
        @sm1("work_time") work_time: String,
        @sm1("work_time_from") work_time_from: String,
        @sm1("work_time_to") work_time_to: String,
        @sm1("work_time_nego") work_time_nego: String,
        @sm1("work_txt") work_txt: String
    ) : v12<ApiOTJData>

    /**
     * Its parameters are identical to appOtjMarkerListReq, and it returns the same ApiOTJData
     * shape.
     */
    @zi0("http://jobs.example/OTJ/js_AppOtjMarkerLastList.asp")
    fun appOtjMarkerLastListReq (
        @sm1("map_point") map_point: String,
        @sm1("level") level: String,
        @sm1("area") area: String,
        @sm1("area_txt") area_txt: String,
        @sm1("cate") cate: String,
        @sm1("cate_txt") cate_txt: String,
        @sm1("work_age") work_age: String,
        @sm1("work_age_n") work_age_n: String,
        @sm1("work_day_week") work_day_week: String,
        @sm1("work_day_week_nego") work_day_week_nego: String,
        @sm1("work_sex") work_sex: String,
        @sm1("work_sex_n") work_sex_n: String,
        @sm1("work_time") work_time: String,
        @sm1("work_time_from") work_time_from: String,
        @sm1("work_time_to") work_time_to: String,
        @sm1("work_time_nego") work_time_nego: String,
        @sm1("work_txt") work_txt: String
    ) : v12<ApiOTJData>

    /**
     * This is the only list that takes page, order_gbn and order_item, so paging and sort order
     * apply only here. The remaining filters match the marker calls.
     */
    @zi0("http://jobs.example/OTJ/js_AppOtjAllAdList.asp")
    fun appOtjAllAdListReq (
        @sm1("page") page: String,
        @sm1("map_point") map_point: String,
        @sm1("level") level: String,
        @sm1("order_gbn") order_gbn: String,
        @sm1("order_item") order_item: String,
        @sm1("area") area: String,
        @sm1("area_txt") area_txt: String,
        @sm1("cate") cate: String,
        @sm1("cate_txt") cate_txt: String,
        @sm1("work_age") work_age: String,
        @sm1("work_age_n") work_age_n: String,
        @sm1("work_day_week") work_day_week: String,
        @sm1("work_day_week_nego") work_day_week_nego: String,
        @sm1("work_sex") work_sex: String,
        @sm1("work_sex_n") work_sex_n: String,
        @sm1("work_time") work_time: String,
        @sm1("work_time_from") work_time_from: String,
        @sm1("work_time_to") work_time_to: String,
        @sm1("work_time_nego") work_time_nego: String,
        @sm1("work_txt") work_txt: String
    ) : v12<ApiOTJGroupData>

    /**
     * Unlike the other list calls, this takes no level and no page. It shares the ApiOTJGroupData
     * result with appOtjAllAdListReq.
     */
    @zi0("http://jobs.example/OTJ/js_AppOtjGroupAdList.asp")
    fun appOtjGroupAdListReq (
        @sm1("map_point") map_point: String,
        @sm1("area") area: String,
        @sm1("area_txt") area_txt: String,
        @sm1("cate") cate: String,
        @sm1("cate_txt") cate_txt: String,
        @sm1("work_age") work_age: String,
        @sm1("work_age_n") work_age_n: String,
        @sm1("work_day_week") work_day_week: String,
        @sm1("work_day_week_nego") work_day_week_nego: String,
        @sm1("work_sex") work_sex: String,
        @sm1("work_sex_n") work_sex_n: String,
        @sm1("work_time") work_time: String,
        @sm1("work_time_from") work_time_from: String,
        @sm1("work_time_to") work_time_to: String,
        @sm1("work_time_nego") work_time_nego: String,
        @sm1("work_txt") work_txt: String
    ) : v12<ApiOTJGroupData>

    /**
     * This sends a single FaFlag value and returns the general ApiData shape.
     */
    @zi0("http://mobile.example/Module/Put_ClickCnt")
    fun setClickCount (
        @sm1("FaFlag") FaFlag: String,
    ) : v12<ApiData>

}
