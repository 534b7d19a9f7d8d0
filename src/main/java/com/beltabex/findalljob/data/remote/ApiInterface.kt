package com.beltabex.findalljob.data.remote

import com.beltabex.findalljob.dto.ApiData
import com.beltabex.findalljob.dto.ApiOTJData
import com.beltabex.findalljob.dto.ApiOTJGroupData
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Response

// 서버 클라이언트 공통.
interface ApiInterface {

    // 공통 시작

    // 푸시 ID 서버 전송 및 동의 여부
    @POST("https://api.sample-portal.example/Push/js_AppSetDeviceInfo_2.ashx")
    suspend fun setPushSetting(
        @Query(Fields.SITE) site: String,
        @Query(Fields.TYPE) type: String,
        @Query(Fields.ID) id: String,
        @Query(Fields.NEW_DEVICE_ID) newDeviceId: String,
        @Query(Fields.PUSH) push: String,
        @Query(Fields.VER) ver: String,
        @Query(Fields.MATCH) match: String,
        @Query(Fields.NOTICE) notice: String,
        @Query(Fields.RESET) reset: String
    ): Response<ApiData>

    // 광고주 공고 데이터
    @POST("https://otj.sample-portal.example/OTJ/js_AppOtjAllAdList.asp")
    suspend fun appOtjAllAdListReq(
        @Query(Fields.PAGE) page: String,
        @Query(Fields.MAP_POINT) mapPoint: String,
        @Query(Fields.LEVEL) level: String,
        @Query(Fields.ORDER_GBN) order_gbn: String,
        @Query(Fields.ORDER_ITEM) order_item: String,
        @Query(Fields.AREA) area: String,
        @Query(Fields.AREA_TXT) area_txt: String,
        @Query(Fields.CATE) cate: String,
        @Query(Fields.CATE_TXT) cate_txt: String,
        @Query(Fields.WORK_AGE) work_age: String,
        @Query(Fields.WORK_AGE_N) work_age_n: String,
        @Query(Fields.WORK_DAY_WEEK) work_day_week: String,
        @Query(Fields.WORK_DAY_WEEK_NEGO) work_day_week_nego: String,
        @Query(Fields.WORK_SEX) work_sex: String,
        @Query(Fields.WORK_SEX_N) work_sex_n: String,
        @Query(Fields.WORK_TIME) work_time: String,
        @Query(Fields.WORK_TIME_FROM) work_time_from: String,
        @Query(Fields.WORK_TIME_TO) work_time_to: String,
        @Query(Fields.WORK_TIME_NEGO) work_time_nego: String,
        @Query(Fields.WORK_TXT) work_txt: String
    ): Response<ApiOTJGroupData>

    // 마커 영역 최종 목록 데이터 요청
    @POST("https://otj.sample-portal.example/OTJ/js_AppOtjMarkerLastList.asp")
    suspend fun appOtjMarkerLastListReq(
        @Query(Fields.MAP_POINT) mapPoint: String,
        @Query(Fields.LEVEL) level: String,
        @Query(Fields.AREA) area: String,
        @Query(Fields.AREA_TXT) area_txt: String,
        @Query(Fields.CATE) cate: String,
        @Query(Fields.CATE_TXT) cate_txt: String,
        @Query(Fields.WORK_AGE) work_age: String,
        @Query(Fields.WORK_AGE_N) work_age_n: String,
        @Query(Fields.WORK_DAY_WEEK) work_day_week: String,
        @Query(Fields.WORK_DAY_WEEK_NEGO) work_day_week_nego: String,
        @Query(Fields.WORK_SEX) work_sex: String,
        @Query(Fields.WORK_SEX_N) work_sex_n: String,
        @Query(Fields.WORK_TIME) work_time: String,
        @Query(Fields.WORK_TIME_FROM) work_time_from: String,
        @Query(Fields.WORK_TIME_TO) work_time_to: String,
        @Query(Fields.WORK_TIME_NEGO) work_time_nego: String,
        @Query(Fields.WORK_TXT) work_txt: String
    ): Response<ApiOTJData>

    // 그룹 광고 목록 요청
    @POST("https://otj.sample-portal.example/OTJ/js_AppOtjGroupAdList.asp")
    suspend fun appOtjGroupAdListReq(
        @Query(Fields.MAP_POINT) mapPoint: String,
        @Query(Fields.AREA) area: String,
        @Query(Fields.AREA_TXT) area_txt: String,
        @Query(Fields.CATE) cate: String,
        @Query(Fields.CATE_TXT) cate_txt: String,
        @Query(Fields.WORK_AGE) work_age: String,
        @Query(Fields.WORK_AGE_N) work_age_n: String,
        @Query(Fields.WORK_DAY_WEEK) work_day_week: String,
        @Query(Fields.WORK_DAY_WEEK_NEGO) work_day_week_nego: String,
        @Query(Fields.WORK_SEX) work_sex: String,
        @Query(Fields.WORK_SEX_N) work_sex_n: String,
        @Query(Fields.WORK_TIME) work_time: String,
        @Query(Fields.WORK_TIME_FROM) work_time_from: String,
        @Query(Fields.WORK_TIME_TO) work_time_to: String,
        @Query(Fields.WORK_TIME_NEGO) work_time_nego: String,
        @Query(Fields.WORK_TXT) work_txt: String
    ): Response<ApiOTJGroupData>

    // 마커 목록 데이터 요청
    @POST("https://otj.sample-portal.example/OTJ/js_AppOtjMarkerList.asp")
    suspend fun appOtjMarkerListReq(
        @Query(Fields.MAP_POINT) mapPoint: String,
        @Query(Fields.LEVEL) level: String,
        @Query(Fields.AREA) area: String,
        @Query(Fields.AREA_TXT) area_txt: String,
        @Query(Fields.CATE) cate: String,
        @Query(Fields.CATE_TXT) cate_txt: String,
        @Query(Fields.WORK_AGE) work_age: String,
        @Query(Fields.WORK_AGE_N) work_age_n: String,
        @Query(Fields.WORK_DAY_WEEK) work_day_week: String,
        @Query(Fields.WORK_DAY_WEEK_NEGO) work_day_week_nego: String,
        @Query(Fields.WORK_SEX) work_sex: String,
        @Query(Fields.WORK_SEX_N) work_sex_n: String,
        @Query(Fields.WORK_TIME) work_time: String,
        @Query(Fields.WORK_TIME_FROM) work_time_from: String,
        @Query(Fields.WORK_TIME_TO) work_time_to: String,
        @Query(Fields.WORK_TIME_NEGO) work_time_nego: String,
        @Query(Fields.WORK_TXT) work_txt: String
    ): Response<ApiOTJData>

    // 이메일 설정 정보 가져오기.
    @POST("https://api.sample-portal.example/Push/js_AppSetMail_V2.ashx")
    suspend fun getMail(
        @Query(Fields.CUID) cuid: String,
        @Query(Fields.MAIL_TYPE) mail_type: String
    ): Response<ApiData>

    // 이메일 설정 등록.
    @POST("https://api.sample-portal.example/Push/js_AppSetMail_V2.ashx")
    suspend fun setMail(
        @Query(Fields.CUID) cuid: String,
        @Query(Fields.MAIL_TYPE) mail_type: String,
        @Query(Fields.MARKETING_YN) marketingYN: String,
        @Query(Fields.MAIL_YN) mail: String
    ): Response<ApiData>

    // 클릭 카운트 요청
    @POST("https://web.sample-portal.example/Module/Put_ClickCnt")
    suspend fun setClickCount(@Query(Fields.FA_FLAG) FaFlag: String): Response<ApiData>

    // 위치 정보 사용 로그 전송
    @GET("https://api.sample-portal.example/logs/js_AppSaveLocationInfoUseLog.ashx")
    suspend fun requestMyLocationLog(
        @Query(Fields.MID) mid: String,
        @Query(Fields.SITE) site: String,
        @Query(Fields.SITEUSE) siteuse: String,
        @Query(Fields.USE) use: Int,
        @Query(Fields.PATH) path: Int
    )

    // 푸시 수신 확인 값 전달
    @POST("https://api.sample-portal.example/Push/js_AppSetPushRead_v2.ashx")
    suspend fun sendPushRead(
        @Query(Fields.DEVICE_ID) DeviceId: String,
        @Query(Fields.PUSH_ID) PushIdx: String,
        @Query(Fields.PUSH_TYPE) PushType: String
    ): Response<ApiData>
// 공통 끝.
}
