/*
 * Holds the string constants that ApiInterface passes to @Query, so each value, not the constant's
 * name, is the parameter name the servers receive. Further down are flag values and key strings
 * that the Retrofit calls do not use.
 */
package com.beltabex.findalljob.data.remote

object Fields {

    /**
     * SITE through RESET are the parameters of setPushSetting, where NEW_DEVICE_ID is sent as
     * "newid".
     */
    const val SITE = "site"
    const val TYPE = "type"
    const val NEW_DEVICE_ID = "newid"
    const val ID = "id"
    const val PUSH = "push"
    const val VER = "ver"
    const val MATCH = "match"
    const val NOTICE = "notice"
    const val RESET = "reset"
    const val URL = "url"
    const val TITLE = "title"
    const val PUSH_TARGET = "PushTarget"
    const val PUSH_IDX = "PushIdx"
    const val PUSH_URL = "LinkUrl"
    /**
     * Used by getMail and setMail; MAIL_TYPE goes out as "ptype".
     */
    const val CUID = "cuid"
    const val MAIL_TYPE = "ptype"
    const val MARKETING_YN = "marketingYN"
    const val MAIL_YN = "mail"
    /**
     * PAGE through WORK_TXT are the map and filter parameters of the four OTJ list requests. Only
     * appOtjAllAdListReq sends PAGE, ORDER_GBN and ORDER_ITEM, and appOtjGroupAdListReq leaves out
     * LEVEL.
     */
    const val PAGE = "page"
    const val MAP_POINT = "map_point"
    const val LEVEL = "level"
    const val ORDER_GBN = "order_gbn"
    const val ORDER_ITEM = "order_item"
    const val AREA = "area"
    const val AREA_TXT = "area_txt"
    const val CATE = "cate"
    const val CATE_TXT = "cate_txt"
    const val WORK_AGE = "work_age"
    const val WORK_AGE_N = "work_age_n"
    const val WORK_DAY_WEEK = "work_day_week"
    const val WORK_DAY_WEEK_NEGO = "work_day_week_nego"
    const val WORK_SEX = "work_sex"
    const val WORK_SEX_N = "work_sex_n"
    const val WORK_TIME = "work_time"
    const val WORK_TIME_FROM = "work_time_from"
    const val WORK_TIME_TO = "work_time_to"
    const val WORK_TIME_NEGO = "work_time_nego"
    const val WORK_TXT = "work_txt"
    const val FA_FLAG = "FaFlag"
    const val MID = "mid"
    const val SITEUSE = "siteuse"
    const val DEVICE_ID = "DeviceId"
    const val PUSH_TYPE = "PushType"
    /**
     * Has the same value as PUSH_IDX, so either constant yields a "PushIdx" parameter;
     * sendPushRead uses this one.
     */
    const val PUSH_ID = "PushIdx"

    const val ALARM_TIME = "alarmTime"
    const val IS_RUNNING = "isRunning"

    /**
     * USE and PATH name the two Int parameters of requestMyLocationLog.
     */
    const val USE = "use"
    const val PATH = "path"
    const val DEEPLINK = "deeplink"
    const val POPUP_TYPE = "popupType"
    const val POPUP_URL = "popupUrl"
    const val WIN_WIDTH = "winWidth"
    const val WIN_HEIGHT = "winHeight"
    const val SITE_CD = "siteCd"
    const val VERSION = "version"
    const val MESSAGE = "message"
    const val EXTERNAL = "exteral"
    const val MARKET = "market"
    const val LIST = "list"
    const val DEVICE = "device"
    const val BUCKET_ID = "bucketId"
    const val MAX_COUNT = "maxCount"

    /**
     * "Y" and "N" are flag values, not parameter names.
     */
    const val PREFERENCES_SETTING_YES = "Y"
    const val PREFERENCES_SETTING_NO = "N"
    const val PREFERENCES_SETTING_NOTI = "PREPERENCES_SETTING_NOTI"
    const val PREFERENCES_SETTING_NOTI_RESULT = "PREPERENCES_SETTING_NOTI_RESULT"
    const val PREFERENCES_SETTING_MATCH = "PREPERENCES_SETTING_MATCH"
    const val PREFERENCE_PUSH_INIT_AGREE = "PREFERENCE_PUSH_INIT_AGREE"

}
