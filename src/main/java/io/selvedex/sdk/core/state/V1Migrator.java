/*
 * Moves data from a V1 database into the V2 prefs store, user property store and event store. run
 * works in two phases. The first copies the V1 values and user profile once and is guarded by
 * BOOLEAN_IS_MIGRATED. The second hands over events whenever the V1 database still exists and then
 * drops its two tables. Each scalar V1 value is copied only where the matching V2 key reads null,
 * so values V2 has already set win. The two private helpers normalise a V1 profile with
 * CommonUtils and push it into the user property store in one applyUpdates call, capped at
 * maxPropertyKeys.
 */
package io.selvedex.sdk.core.state;

import android.database.sqlite.SQLiteDatabase;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.EventStore;
import io.selvedex.sdk.component.UserPropertyStore;
import io.selvedex.sdk.component.V1Database;
import io.selvedex.sdk.core.SdkConfig;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.domain.model.EventQuery;
import io.selvedex.sdk.domain.model.UserProperties;
import io.selvedex.sdk.domain.model.V1Event;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class V1Migrator extends MigrationTask {

    private UserPropertyStore userPropertyStore;
    private EventStore eventStore;
    /**
     * Read directly by run for its existence check, its string and event loaders, and its raw
     * SQLiteDatabase handle used to drop the tables.
     */
    public V1Database v1Database;

    public V1Migrator(PrefsStore prefsStore, UserPropertyStore userPropertyStore, V1Database v1Database, EventStore eventStore) {

        super(prefsStore);
        this.userPropertyStore = userPropertyStore;
        this.v1Database = v1Database;
        this.eventStore = eventStore;
    }

    /**
     * Empty, so a visitor gets no callback from this task, unlike DeviceInfoCollector, which calls
     * visitor.visit().
     */
    @Override
    public void visit(Visitor visitor) {
    }

    /**
     * Queues only keys missing from the current snapshot, so existing V2 properties keep their
     * values. Counting starts at the snapshot size: with 98 existing properties and a limit of
     * 100, at most two new keys are added.
     */
    private void mergeUserProperties(JSONObject obj) {

        try {

            EventQuery eventQuery = new EventQuery();
            UserProperties userProperties = userPropertyStore.snapshot();

            // The loop reads the truncated and re-typed object rather than the caller's original.
            obj = CommonUtils.parseValueWithDataType(CommonUtils.truncate(obj), CommonUtils.FixType.PREFIX);

            Iterator<String> iterator = obj.keys();
            int size = userProperties.properties.size();

            while (iterator.hasNext()) {

                String key = iterator.next();
                Object value = obj.get(key);

                // The limit is checked before the key is tested, so once size reaches
                // maxPropertyKeys every remaining key is dropped. A JSONException thrown by get
                // aborts the method before applyUpdates, so none of the queued keys are applied.
                if (size >= SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys) {

                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys, true);
                    break;
                }

                if (!userProperties.properties.containsKey(key)) {

                    eventQuery.put(key, value);
                    size++;
                }
            }

            userPropertyStore.applyUpdates(eventQuery);

        } catch (JSONException e) {

            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
        }
    }

    /**
     * Queues every key, whether or not the snapshot already holds it. run calls this only when the
     * snapshot is empty, so size starts at 0: with a limit of 100 and 150 V1 keys, the first 100
     * in iterator order are applied.
     */
    private void addUserProperties(JSONObject obj) {

        try {

            EventQuery eventQuery = new EventQuery();
            UserProperties userProperties = userPropertyStore.snapshot();

            obj = CommonUtils.parseValueWithDataType(CommonUtils.truncate(obj), CommonUtils.FixType.PREFIX);

            Iterator<String> iterator = obj.keys();
            int size = userProperties.properties.size();

            while (iterator.hasNext()) {

                String key = iterator.next();
                Object value = obj.get(key);

                if (size >= SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys) {

                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys, true);
                    break;
                }

                eventQuery.put(key, value);
                size++;
            }

            userPropertyStore.applyUpdates(eventQuery);

        } catch (JSONException e) {

            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
        }
    }

    @Override
    public void run() {

        // The flag is set only inside the exists branch, so when no V1 database is present it
        // stays unset and this check runs again on every call.
        if (!FlagChecker.isSet(StoreKey.BOOLEAN_IS_MIGRATED)) {

            if (v1Database.exists()) {

                AbxLog.d("Migration V1 to V2 is available. Start migrating!", true);

                String v1Uuid = v1Database.getString("uuid");
                String v1LastFirstOpenId = v1Database.getString("last_firstopen_id");
                String v1LastDeepLinkId = v1Database.getString("last_deeplink_id");
                String v1LastOpenId = v1Database.getString("last_open_id");
                String v1PrevDailyFirstOpenDatetime = v1Database.getString("daily_first_open_prev_date");
                String v1RegistrationId = v1Database.getString("registration_id");
                // parseBoolean gives false for null or for anything but "true" (ignoring case), so
                // a missing V1 entry migrates as false.
                boolean v1IsPushEnable = Boolean.parseBoolean(v1Database.getString("push_enable"));
                boolean v1IsPushEnableOS = Boolean.parseBoolean(v1Database.getString("push_enable_os"));
                String v1UserProfile = v1Database.getString("abx:userProfile");

                String v2Uuid = getString(StoreKey.STRING_UUID);
                String v2LastFirstOpenId = getString(StoreKey.STRING_LAST_FIRSTOPEN_ID);
                String v2LastDeepLinkId = getString(StoreKey.STRING_LAST_DEEPLINK_ID);
                String v2LastOpenId = getString(StoreKey.STRING_LAST_OPEN_ID);
                String v2PrevDailyFirstOpenDatetime = getString(StoreKey.STRING_DAILY_FIRST_OPEN_PREV_DATE);
                String v2RegistrationId = getString(StoreKey.STRING_REGISTRATION_ID);
                // Kept as a boxed Boolean; the checks below treat null as never stored, which is
                // different from a stored false.
                Boolean v2IsPushEnable = getBoolean(StoreKey.BOOLEAN_IS_PUSH_ENABLE);
                Boolean v2IsPushEnableOS = getBoolean(StoreKey.BOOLEAN_IS_PUSH_ENABLE_OS);

                // The V1 value may itself be null, and is then written as null.
                if (v2Uuid == null) {

                    putString(StoreKey.STRING_UUID, v1Uuid, true);
                    AbxLog.d("Migrated uuid = " + v1Uuid, true);
                }

                if (v2LastFirstOpenId == null) {

                    putString(StoreKey.STRING_LAST_FIRSTOPEN_ID, v1LastFirstOpenId, true);
                    AbxLog.d("Migrated last_firstopen_id = " + v1LastFirstOpenId, true);
                }

                if (v2LastDeepLinkId == null) {

                    putString(StoreKey.STRING_LAST_DEEPLINK_ID, v1LastDeepLinkId, true);
                    AbxLog.d("Migrated last_deeplink_id = " + v1LastDeepLinkId, true);
                }

                if (v2LastOpenId == null) {

                    putString(StoreKey.STRING_LAST_OPEN_ID, v1LastOpenId, true);
                    AbxLog.d("Migrated last_open_id = " + v1LastOpenId, true);
                }

                if (v2PrevDailyFirstOpenDatetime == null) {

                    putString(StoreKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, v1PrevDailyFirstOpenDatetime, true);
                    AbxLog.d("Migrated daily_first_open_prev_date = " + v1PrevDailyFirstOpenDatetime, true);
                }

                if (v2RegistrationId == null) {

                    putString(StoreKey.STRING_REGISTRATION_ID, v1RegistrationId, true);
                    AbxLog.d("Migrated registration_id = " + v1RegistrationId, true);
                }

                if (v2IsPushEnable == null) {

                    putBoolean(StoreKey.BOOLEAN_IS_PUSH_ENABLE, v1IsPushEnable, true);
                    AbxLog.d("Migrated is_push_enable = " + v1IsPushEnable, true);
                }

                if (v2IsPushEnableOS == null) {

                    putBoolean(StoreKey.BOOLEAN_IS_PUSH_ENABLE_OS, v1IsPushEnableOS, true);
                    AbxLog.d("Migrated is_push_enable_os = " + v1IsPushEnableOS, true);
                }

                // The profile is skipped when it is null or an empty string; the migrated flag is
                // still set below.
                if (v1UserProfile != null && !v1UserProfile.equals("")) {

                    try {

                        UserProperties userProperties = userPropertyStore.snapshot();
                        JSONObject v1UserProfileJsonObj = new JSONObject(v1UserProfile);

                        // With no V2 properties, the whole V1 profile and its snapshot id are
                        // taken. Otherwise the V1 profile is merged only when both sides carry the
                        // same user_id.
                        if (userProperties.properties.isEmpty()) {

                            addUserProperties(v1UserProfileJsonObj);

                            String userSnapshotId = v1Database.getString("user_snapshot_id");
                            putString(StoreKey.STRING_USER_SNAPSHOT_ID, userSnapshotId, true);

                        } else {

                            String v2UserId = null;
                            if (userProperties.properties.containsKey("user_id")) {

                                v2UserId = (String) userProperties.properties.get("user_id");
                            }

                            if (v2UserId != null) {

                                // The V2 id has every "string:" removed before comparison, so
                                // "string:abc" matches a V1 user_id of "abc".
                                v2UserId = v2UserId.replace("string:", "");
                            }

                            String v1UserId = null;
                            if (v1UserProfileJsonObj.has("user_id")) {

                                v1UserId = v1UserProfileJsonObj.getString("user_id");
                            }

                            // If either user id is missing or the two differ, the V1 profile is
                            // discarded.
                            if (v2UserId != null && v2UserId.equals(v1UserId)) {

                                mergeUserProperties(v1UserProfileJsonObj);
                            }
                        }

                    } catch (JSONException e) {

                        // A malformed V1 profile is only logged: the properties stay as they were
                        // and migration is still marked done.
                        AbxLog.e(Arrays.toString(e.getStackTrace()), true);
                    }

                    // A fresh snapshot is taken so the log shows the result of add or merge,
                    // printed with an indent of 4.
                    UserProperties userProperties = userPropertyStore.snapshot();

                    try {

                        AbxLog.d("UserProperties after migration = " + userProperties.toJson().toString(4), true);

                    } catch (JSONException e) {

                        AbxLog.e(Arrays.toString(e.getStackTrace()), true);
                    }
                }

                // Set even when the profile failed to parse, so phase one never repeats once a V1
                // database has been seen.
                putBoolean(StoreKey.BOOLEAN_IS_MIGRATED, true, true);
            }
        }

        // Independent of the migrated flag, so a V1 database that survives the drop below is read
        // and handed over again on the next run.
        if (v1Database.exists()) {

            AbxLog.d("V1 event migration is available. Start migrating!", true);

            V1Event v1Event = v1Database.loadEvents();
            eventStore.saveV1Event(v1Event);

            // Drop the V1 tables once their events have been handed over
            SQLiteDatabase database = v1Database.database;
            // With no handle, the tables are not dropped and no deletion result is logged.
            if (database != null) {

                database.execSQL("DROP TABLE IF EXISTS string_store");
                v1Database.database.execSQL("DROP TABLE IF EXISTS events");

                // exists is checked again to confirm the drop; the return only skips the failure
                // log.
                if (!v1Database.exists()) {

                    AbxLog.d("V1 Database is deleted!", true);
                    return;
                }

                AbxLog.e("V1 Database is not deleted!", true);
            }
        }
    }
}
