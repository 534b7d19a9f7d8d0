/*
 * Collects string constants in one object so every caller spells each key and setting value the
 * same way. As const val entries they can also be used in annotations and as when branch labels.
 */
package com.beltabex.findalljob.net

object Fields {

    const val ALARM_TIME = "alarmTime"
    const val BUCKET_ID = "bucketId"
    const val ID = "id"
    const val URL = "url"
    const val PAGE = "page"
    const val WIN_WIDTH = "winWidth"
    const val WIN_HEIGHT = "winHeight"
    const val TITLE = "title"
    const val CATE = "cate"
    const val AREA = "area"
    const val LEVEL = "level"
    const val TYPE = "type"
    const val ORDER_ITEM = "order_item"
    const val ORDER_GBN = "order_gbn"
    const val WORK_AGE = "work_age"
    const val WORK_AGE_N = "work_age_n"
    const val WORK_SEX = "work_sex"
    const val WORK_SEX_N = "work_sex_n"
    const val NOTICE = "notice"
    const val SITE = "site"
    const val MAST_SEQ = "mastSeq"
    const val LIST = "list"
    const val EXTERNAL = "exteral"
    const val CATE_TXT = "cate_txt"
    const val AREA_TXT = "area_txt"
    const val WORK_DAY_WEEK = "work_day_week"
    const val WORK_DAY_WEEK_NEGO = "work_day_week_nego"
    const val WORK_TIME = "work_time"
    const val WORK_TXT = "work_txt"
    const val IS_RUNNING = "isRunning"
    /**
     * DEVICE_ID and NEW_DEVICE_ID are separate keys, so a value stored under one is not found by
     * looking up the other.
     */
    const val DEVICE_ID = "deviceID"
    const val NEW_DEVICE_ID = "newid"
    const val VERSION = "version"
    const val MESSAGE = "message"
    const val POPUP_TYPE = "popupType"
    const val POPUP_URL = "popupUrl"
    const val SEQ = "seq"
    const val PUSH_ID = "pushID"
    const val PUSH_TYPE = "pushType"
    const val MAX_COUNT = "maxCount"
    const val MID = "mid"
    const val RESET = "reset"
    const val MAP_POINT = "map_point"
    /**
     * DEVICE and VER are different strings from DEVICE_ID and VERSION, so these pairs cannot be
     * swapped for each other.
     */
    const val DEVICE = "device"
    const val VER = "ver"
    const val WORK_TIME_FROM = "work_time_from"
    const val WORK_TIME_TO = "work_time_to"
    const val WORK_TIME_NEGO = "work_time_nego"
    const val SITE_CD = "siteCd"
    const val MATCH = "match"
    const val FA_FLAG = "FaFlag"
    const val PUSH = "push"
    /**
     * The stored strings for these three keys differ from their constant names, so refer to them
     * only through the constants.
     */
    const val PREFERENCES_SETTING_NOTI = "PREPERENCES_SETTING_NOTI"
    const val PREFERENCES_SETTING_NOTI_RESULT = "PREPERENCES_SETTING_NOTI_RESULT"
    const val PREFERENCES_SETTING_MATCH = "PREPERENCES_SETTING_MATCH"
    /**
     * These two are setting values rather than key names. Matching against them is case-sensitive,
     * so a lowercase y is not equal to Y.
     */
    const val PREFERENCES_SETTING_YES = "Y"
    const val PREFERENCES_SETTING_NO = "N"
    const val DEEPLINK = "deeplink"
    const val SERVICE = "service"
    const val MARKET = "market"
}
