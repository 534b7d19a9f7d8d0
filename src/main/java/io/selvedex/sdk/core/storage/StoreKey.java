/*
 * Lists every key of the key-value store, pairing each with a numeric code and the ValueType its
 * value is meant to hold. The code is what StoreValue.toJson writes as "key", and fromCode maps a
 * number back to a constant, so the code, not the declaration order, identifies a key. Codes are
 * grouped by purpose but do not follow declaration order: STRING_REQUEST_DATETIME is 50 yet is
 * declared before the device block that starts at 10, and codes jump from 128 to 300 for the
 * in-app message keys.
 */
package io.selvedex.sdk.core.storage;

public enum StoreKey {

    /**
     * Returned by fromCode for any code with no constant, so lookups give NONE rather than null.
     */
    NONE(0, ValueType.STRING),
    STRING_TEST(1, ValueType.STRING),
    INT_TEST(2, ValueType.INT),
    BOOLEAN_TEST(3, ValueType.BOOLEAN),
    FLOAT_TEST(4, ValueType.FLOAT),
    BOOLEAN_GDPR_FORGET_ME(5, ValueType.BOOLEAN),
    STRING_SECRETKEY(6, ValueType.STRING),
    BOOLEAN_LOCATION_PERMISSION_GRANTED(7, ValueType.BOOLEAN),

    /**
     * 기본 정보
     */
    STRING_REQUEST_DATETIME(50, ValueType.STRING),

    // Device related
    STRING_ADID(10, ValueType.STRING),
    /**
     * DeviceInfoCollector writes a random UUID here only when it is empty, and V1Migrator copies
     * the V1 "uuid" only when it is empty.
     */
    STRING_UUID(11, ValueType.STRING),
    STRING_IDFV(12, ValueType.STRING),
    BOOLEAN_AD_ID_OPT_OUT(13, ValueType.BOOLEAN),
    /**
     * Filled by DeviceInfoCollector from Settings.Secure.ANDROID_ID.
     */
    STRING_DEVICE_ID(14, ValueType.STRING),
    STRING_REGISTRATION_ID(15, ValueType.STRING),
    /**
     * Both push flags are copied from V1 only when V2 reads them as null, and a missing V1 entry
     * becomes false.
     */
    BOOLEAN_IS_PUSH_ENABLE(16, ValueType.BOOLEAN),
    BOOLEAN_IS_PUSH_ENABLE_OS(17, ValueType.BOOLEAN),
    STRING_IGAW_ID(18, ValueType.STRING),
    STRING_IDFA(19, ValueType.STRING),
    STRING_GAID(20, ValueType.STRING),
    STRING_OS(30, ValueType.STRING),
    STRING_MODEL(31, ValueType.STRING),
    STRING_VENDOR(32, ValueType.STRING),
    STRING_RESOLUTION(33, ValueType.STRING),
    BOOLEAN_IS_PORTRAIT(34, ValueType.BOOLEAN),
    /**
     * DeviceInfoCollector always writes the fixed string "and" here.
     */
    STRING_PLATFORM(35, ValueType.STRING),
    STRING_NETWORK(36, ValueType.STRING),
    STRING_CARRIER(37, ValueType.STRING),
    STRING_LANGUAGE(38, ValueType.STRING),
    STRING_COUNTRY(39, ValueType.STRING),
    INT_TIME_ZONE_OFFSET(40, ValueType.INT),
    INT_DEVICE_TIME_TYPE(41, ValueType.INT),
    /**
     * True when the device lacks FEATURE_TELEPHONY.
     */
    BOOLEAN_IS_WIFI_ONLY(42, ValueType.BOOLEAN),
    INT_BATT_L(43, ValueType.INT),
    BOOLEAN_BATT_C(44, ValueType.BOOLEAN),

    STRING_PACKAGE_NAME(51, ValueType.STRING),
    STRING_APPKEY(52, ValueType.STRING),
    /**
     * This key and STRING_SDK_VERSION hold fixed strings written by DeviceInfoCollector on every
     * run.
     */
    STRING_API_VERSION(53, ValueType.STRING),
    STRING_SDK_VERSION(54, ValueType.STRING),
    /**
     * Holds an empty string, never null, when the package manager reports no installer.
     */
    STRING_INSTALLER(55, ValueType.STRING),
    STRING_APP_VERSION(56, ValueType.STRING),
    STRING_BUILD_ID(57, ValueType.STRING),

    // for firstopen and deeplink
    STRING_LAST_FIRSTOPEN_ID(60, ValueType.STRING),
    STRING_LAST_DEEPLINK_ID(61, ValueType.STRING),
    STRING_LAST_OPEN_ID(62, ValueType.STRING),
    STRING_PREV_ID(63, ValueType.STRING),

    // for event
    STRING_EVENT_DATETIME(64, ValueType.STRING),
    STRING_GROUP(65, ValueType.STRING),
    STRING_EVENT_NAME(66, ValueType.STRING),
    STRING_PARAM(67, ValueType.STRING),
    INT_SESSION_INTERVAL(68, ValueType.INT),
    INT_SESSION_LENGTH(69, ValueType.INT),
    STRING_LOG_ID(70, ValueType.STRING),

    // session id
    STRING_SESSION_ID(71, ValueType.STRING),

    // nearest location
    DOUBLE_LOCATION_LAT(72, ValueType.DOUBLE),
    DOUBLE_LOCATION_LNG(73, ValueType.DOUBLE),
    STRING_LOCATION_LWID(74, ValueType.STRING),

    /**
     * Copied from V1 "user_snapshot_id" only when V2 had no user properties before migration.
     */
    STRING_USER_SNAPSHOT_ID(75, ValueType.STRING),
    STRING_USER_PROPERTIES(76, ValueType.STRING),
    BOOLEAN_IS_END_SESSION_SENT_LAST(77, ValueType.BOOLEAN),
    STRING_LAST_CREATED_SESSION_ID(78, ValueType.STRING),
    STRING_LAST_END_SESSION_ID(79, ValueType.STRING),
    LONG_LAST_SESSION_CREATED_TIME(80, ValueType.LONG),
    LONG_LAST_SESSION_END_TIME(81, ValueType.LONG),
    LONG_GDPR_FORGETME(82, ValueType.LONG),
    LONG_GDPR_FORGETME_SERVER_SYNC(83, ValueType.LONG),

    /**
     * S3 config
     */
    STRING_S3_CONFIG_BLOCKED_EVTLIST(84, ValueType.STRING),
    LONG_S3_CONFIG_APP_SCAN_PERIOD(85, ValueType.LONG),
    LONG_S3_CONFIG_APP_SCAN_STOP(86, ValueType.LONG),
    LONG_S3_CONFIG_PROPERTY_KEY_MAX(87, ValueType.LONG),
    LONG_S3_CONFIG_SELVEDEX_PAUSE(88, ValueType.LONG),
    LONG_S3_CONFIG_SELVEDEX_ALL_STOP(89, ValueType.LONG),
    LONG_NEXT_APP_SCAN_TIME(90, ValueType.LONG),
    STRING_SEND_DAILY_FIRST_OPEN_EVT(91, ValueType.STRING),
    STRING_DAILY_FIRST_OPEN_PREV_DATE(92, ValueType.STRING),
    STRING_ABX_NOTIFICATION_ID(93, ValueType.STRING),
    LONG_APP_SCAN_ON_OFF_USER(94, ValueType.LONG),

    /**
     * UserProfile store key
     */
    STRING_USER_PROFILE(95, ValueType.STRING),
    LONG_POP_UP_STOP_FLAG(96, ValueType.LONG),

    /**
     * PUSH
     */
    STRING_PUSH_DB_SMALL_ICON_NAME(97, ValueType.STRING),
    STRING_PUSH_DB_LARGE_ICON_NAME(98, ValueType.STRING),
    LONG_PUSH_DB_ARGB(99, ValueType.LONG),
    LONG_PUSH_DB_PRIORITY(100, ValueType.LONG),
    LONG_PUSH_DB_VISIBILITY(101, ValueType.LONG),
    LONG_PUSH_DB_USE_STACKING(102, ValueType.LONG),
    LONG_PUSH_DB_USE_TITLE_FOR_STACKING(103, ValueType.LONG),
    STRING_PUSH_DB_STACKING_CONTENT_TITLE(104, ValueType.STRING),
    STRING_PUSH_DB_STACKING_CONTENT_TEXT(105, ValueType.STRING),
    STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE(106, ValueType.STRING),
    STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT(107, ValueType.STRING),
    STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME(108, ValueType.STRING),
    STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION(109, ValueType.STRING),
    LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT(110, ValueType.LONG),
    LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE(111, ValueType.LONG),
    LONG_PUSH_DB_IMPORTANCE(112, ValueType.LONG),
    INT_PUSH_LIST_EVENT_ID_FIELD(113, ValueType.INT),
    LONG_PUSH_LIST_TIME_FIELD(114, ValueType.LONG),
    STRING_PUSH_LIST_TITLE_FIELD(115, ValueType.STRING),
    STRING_PUSH_LIST_CONTENT_FIELD(116, ValueType.STRING),
    INT_PUSH_LIST_STACKED_FIELD(117, ValueType.INT),
    STRING_PUSH_ENABLE(118, ValueType.STRING),
    STRING_UNSENT_EVENTPACKAGES(119, ValueType.STRING),

    STRING_S3_CONFIG_SK_IP_PORT(120, ValueType.STRING),
    INT_S3_CONFIG_SK_PING_VERSION(121, ValueType.INT),
    INT_S3_CONFIG_SK_PING_PERIOD_SECOND(122, ValueType.INT),

    /**
     * SDK Stop and stop on server
     */
    BOOLEAN_IS_SDK_STOPPED(123, ValueType.BOOLEAN),
    BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC(124, ValueType.BOOLEAN),

    STRING_INIT_RESTART_EVENT_DATETIME(125, ValueType.STRING),

    /**
     * Guards V1Migrator's value and profile phase; once true, only the event phase can run again.
     */
    BOOLEAN_IS_MIGRATED(126, ValueType.BOOLEAN),

    STRING_LAST_ABX_TID(127, ValueType.STRING),

    STRING_V1_UNSENT_EVENTS(128, ValueType.STRING),


    /**
     * In App Message
     */
    STRING_IN_APP_MESSAGE_CHECKSUM(300, ValueType.STRING),
    /**
     * Because fromCode matches exact codes, any code in the gap between 128 and 300, such as 200,
     * yields NONE.
     */
    INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY(301, ValueType.INT),
    LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME(302, ValueType.LONG),
    LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE(303, ValueType.LONG);

    /**
     * Must be unique: fromCode returns the first constant declared with a code, so a duplicate
     * could never be found by lookup.
     */
    public final int code;
    /**
     * Copied into each StoreValue and checked by its typed getters before parsing.
     */
    public final ValueType type;

    StoreKey(final int code, final ValueType type) {

        this.code = code;
        this.type = type;
    }

    /**
     * Scans values() in declaration order on every call.
     */
    public static StoreKey fromCode(final int code) {

        for (StoreKey storeKey : values())
            if (storeKey.code == code)
                return storeKey;
        return NONE;
    }
}
