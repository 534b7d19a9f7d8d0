/*
 * Static entry points that forward analytics events, user properties, push and notification
 * settings, location, deeplink handling and lifecycle calls to one shared SdkConfiguration held in
 * controller. Event calls build an AnalyticsEvent and pass it through prepareEvent and then
 * postEvent. Setting calls write StoreValue entries through addToDataRegistry, and getters read
 * them back from getDataRegistry(). startController must run before the registry-backed calls: it
 * builds the component hub, executor, task queues, data registry and event repository. Until then,
 * getters treat a NullPointerException from the registry as "not started", log it and return a
 * fallback value.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.BooleanListeners;
import io.selvedex.sdk.component.ComponentHub;
import io.selvedex.sdk.component.ComponentId;
import io.selvedex.sdk.component.DefaultComponentHub;
import io.selvedex.sdk.component.DeferredDeeplinkObservable;
import io.selvedex.sdk.component.EventTracker;
import io.selvedex.sdk.component.EventUploadInterval;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.SessionState;
import io.selvedex.sdk.core.AppStorage;
import io.selvedex.sdk.core.SdkConfig;
import io.selvedex.sdk.core.registry.DataRegistry;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.core.storage.StoreValue;
import io.selvedex.sdk.domain.EventRepository;
import io.selvedex.sdk.domain.SdkEnvironment;
import io.selvedex.sdk.domain.model.AnalyticsEvent;
import io.selvedex.sdk.domain.model.EventQuery;
import io.selvedex.sdk.domain.model.UserProperties;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.SdkUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. All state lives in controller or in the singleton holders it reads,
 * such as AppStateFlags, SessionState and EventUploadInterval.
 */
public class CoreWrapper {

    /**
     * Fetched once when the class loads, so every method here acts on the same SdkConfiguration
     * instance. startController fills in its fields, and stopController shuts parts of it down.
     */
    private static SdkConfiguration controller = SdkConfiguration.getInstance();

    /**
     * Private so the class is used only through its static methods.
     */
    private CoreWrapper() {
    }

//
//    [ Public Interfaces ]
//

    /***********  [5-1] Sdk Initial Configuration ***********/
    public static void initialize(Context context, String appKey, String appHashKey) {
        // Only forwards the keys and context. Nothing in this method starts the controller;
        // startController does that separately.
        controller.initialize(context, appKey, appHashKey);
    }

    /***********  [5-2] Analytics ********************/
    public static void postSameAbxEvent(String eventName, List<JSONObject> eventProperties) {
        // One event id, previous id and UTC timestamp are computed once, so every page of this
        // batch shares them. If the registry lookup throws, nothing is posted.
        String prevId;
        String eventId = CommonUtils.randomUUIDWithCurrentTime();

        try {
            prevId = controller.getDataRegistry().getString(StoreKey.STRING_PREV_ID, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return;
        }
        String currentUTC = CommonUtils.getCurrentUTCInDBFormat();

        // Called once for the whole batch, not once per page.
        controller.prepareEvent(eventName);

        int index = 1;

        // Each object is tagged with its 1-based position before posting. For three objects, the
        // events carry page 1, 2 and 3 with the same eventId. The caller's JSONObjects are changed
        // in place by the put.
        for (JSONObject jsons : eventProperties) {
            try {

                JSONObject eventPropertyJson = new JSONObject();
                eventPropertyJson.put("abx:page", index);
                // The index goes through the same PREFIX type conversion as other properties, so
                // the page value matches the typed-string form that stored properties use.
                eventPropertyJson = CommonUtils.parseValueWithDataType(eventPropertyJson, CommonUtils.FixType.PREFIX);

                // On a JSONException, the error is logged and the object is still posted, just
                // without the page tag.
                jsons.put("abx:page", eventPropertyJson.getString("abx:page"));
            } catch (JSONException e) {
                AbxLog.e(Arrays.toString(e.getStackTrace()), true);
            }

            // Uses the constructor that takes explicit ids and time, unlike the single-event
            // methods, which pass null ids and zeros.
            AnalyticsEvent event = new AnalyticsEvent(eventId, prevId, "abx", eventName, CommonUtils.getMapFromJSONObject(jsons), currentUTC);

            controller.postEvent(event);
            index++;
        }
    }

    /**
     * Posts an event in the "abx" category with no properties. The custom-event methods below
     * differ only in using the "custom" category.
     */
    public static void postAbxEvent(String eventName) {
        controller.prepareEvent(eventName);
        AnalyticsEvent newEvent = new AnalyticsEvent("abx", eventName, null, 0L, 0L);
        controller.postEvent(newEvent);
    }

    public static void postAbxEvent(String eventName, JSONObject eventProperties) {
        controller.prepareEvent(eventName);

        // The caller's JSON is turned into a map as it is. Unlike pushEventTracking, no
        // type-prefix conversion is applied here.
        AnalyticsEvent newEvent = new AnalyticsEvent("abx", eventName, CommonUtils.getMapFromJSONObject(eventProperties), 0L, 0L);
        controller.postEvent(newEvent);
    }

    public static void saveUserProperty(JSONObject userProperties) {
        // toUserProperties turns the JSON into an EventQuery that is capped at the configured
        // maximum number of keys. saveUserProperties is then used, while the variant below calls
        // saveUserPropertiesWithoutEvent.
        controller.saveUserProperties(toUserProperties(userProperties));
    }

    public static void saveUserPropertyWithoutEvent(JSONObject userProperties) {
        // Same conversion and key cap as saveUserProperty. Only the controller method differs.
        controller.saveUserPropertiesWithoutEvent(toUserProperties(userProperties));
    }

    public static void clearUserProperties() {
        // Builds one REMOVE operation for every key now in the user property model.
        UserProperties userProperties = getCurrentUserPropertyModel();
        EventQuery query = new EventQuery();

        for (Map.Entry<String, Object> entry : userProperties.properties.entrySet()) {
            String key = entry.getKey();
            // The value is null because a removal needs only the key.
            query.operations.offer(new EventQuery.Operation(EventQuery.OperationType.REMOVE, key, null));
        }

        // Saved through the no-event path. With an empty model, an empty query is still passed on.
        controller.saveUserPropertiesWithoutEvent(query);
    }

    public static void saveCi(JSONObject userProperties) {
        // Same as saveUserProperty, except toCiUserProperties adds a fixed prefix to every key.
        controller.saveUserProperties(toCiUserProperties(userProperties));
    }

    public static void event(String eventName) {
        // Posts a "custom" category event with no properties.
        controller.prepareEvent(eventName);
        AnalyticsEvent newEvent = new AnalyticsEvent("custom", eventName, null, 0L, 0L);
        controller.postEvent(newEvent);
    }

    public static void event(String eventName, JSONObject eventProperties) {
        controller.prepareEvent(eventName);
        AnalyticsEvent newEvent = new AnalyticsEvent("custom", eventName, CommonUtils.getMapFromJSONObject(eventProperties), 0L, 0L);
        controller.postEvent(newEvent);
    }

    public static void gdprForgetMe() {
        // The command is handed to runCommand, and this method returns without waiting for any
        // result.
        controller.runCommand(SdkConfiguration.Command.GDPR_FORGET_ME);
    }



    /***********  [5-3] Push Notification ***************/

    public static void setPushIconStyle(final String iconName, final String largeIcon, int argb) {
        // Small and large icon names are always written, even when null. The colour is written
        // only when argb is not -1, so -1 keeps the stored colour. getARGB also returns -1 when
        // nothing is stored.
        try {
            controller.addToDataRegistry(new StoreValue(StoreKey.STRING_PUSH_DB_SMALL_ICON_NAME, iconName, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.addToDataRegistry(new StoreValue(StoreKey.STRING_PUSH_DB_LARGE_ICON_NAME, largeIcon, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            // If an earlier put throws, the catch logs it and the values already written stay
            // written.
            if (argb != -1)
                controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_ARGB, Long.valueOf(argb), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    public static void setStackingNotificationOption(boolean enable, boolean useTitle, String currentContentTitle, String currentContentText, String summary, String title) {
        try {
            // Booleans are stored as 1 or 0 longs. getUseStacking and getUseTitleforStacking treat
            // only 1 as true.
            controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_USE_STACKING, enable ? Long.valueOf(1) : Long.valueOf(0), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_USE_TITLE_FOR_STACKING, useTitle ? Long.valueOf(1) : Long.valueOf(0), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set stacking option properties", true);
        }
    }

    public static void updatePushEnable(boolean enable) {
        // Saves the flag and then posts a "set_push" event, so each change is also reported as an
        // event.
        controller.addToDataRegistry(new StoreValue(StoreKey.BOOLEAN_IS_PUSH_ENABLE, Boolean.valueOf(enable), 5, "com.igaworks.v2.core.push.PushController", true));
        AnalyticsEvent newEvent = new AnalyticsEvent("abx", "set_push", null, 0L, 0L);
        // prepareEvent is given the name taken from the event built just above, which keeps the
        // two names the same.
        controller.prepareEvent(newEvent.eventName);
        controller.postEvent(newEvent);
    }

    public static boolean getPushEnable() {
        try {
            // Reads the boolean with no default argument. A NullPointerException from a missing
            // registry gives false.
            return controller.getDataRegistry().getBoolean(StoreKey.BOOLEAN_IS_PUSH_ENABLE);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }
    }

    public static void setNotificationOption(int priority, int visibility) {
        try {
            controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_PRIORITY, Long.valueOf(priority), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_VISIBILITY, Long.valueOf(visibility), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    public static boolean getUseStacking() {
        try {
            // Defaults to 0 when unset, so stacking is off until setStackingNotificationOption
            // stores 1.
            return controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_USE_STACKING, 0L) == 1L;
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }
    }

    public static boolean getUseTitleforStacking() {
        try {
            return controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_USE_TITLE_FOR_STACKING, 0L) == 1L;
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }
    }

    public static int getVisibility() {
        try {
            // Stored as a long and cast back to int. Defaults to 0 when unset.
            return (int) controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_VISIBILITY, 0L);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return 0;
        }
    }

    public static int getPriority() {
        try {
            return (int) controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_PRIORITY, 0L);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return 0;
        }
    }

    public static String getSmallIconName() {
        String smallIconName;
        try {
            // A missing registry returns an empty string here, while getLargeiconName returns null
            // in the same case.
            smallIconName = controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_SMALL_ICON_NAME, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return "";
        }
        if (smallIconName != null) {
            return smallIconName;
        } else {
            AbxLog.d("ERROR :: can't get small_icon_value", true);
            return "";
        }
    }

    public static String getLargeiconName() {
        String largeIconName;
        try {
            // Returns null both when the registry is missing and when no large icon name is
            // stored.
            largeIconName = controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_LARGE_ICON_NAME, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
        if (largeIconName != null) {
            return largeIconName;
        } else {
            AbxLog.d("ERROR :: can't get large_icon_value", true);
            return null;
        }
    }

    public static int getARGB() {
        try {
            // The -1 default is the same value setPushIconStyle uses to mean "no colour given".
            return (int) controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_ARGB, -1L);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return -1;
        }
    }

    public static String getStackingContentText() {
        try {
            // This and the next three stacking getters read their keys as they are and return null
            // when the key is unset or the registry is missing.
            return controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_STACKING_CONTENT_TEXT, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static String getStackingContentTitle() {
        try {
            return controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_STACKING_CONTENT_TITLE, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static String getStackingBigContentSummaryText() {
        try {
            return controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static String getStackingBigContentTitle() {
        try {
            return controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static void setStopPopUpFlag(boolean flag) {
        // The flag is stored as 1 or 0. getStopPopUpFlag reads it with a -1 default, so an unset
        // flag counts as false.
        if (flag)
            controller.addToDataRegistry(new StoreValue(StoreKey.LONG_POP_UP_STOP_FLAG, Long.valueOf(1), 5, "com.igaworks.v2.core.push.popup.AbxPopUpCommonDAO", true));
        else
            controller.addToDataRegistry(new StoreValue(StoreKey.LONG_POP_UP_STOP_FLAG, Long.valueOf(0), 5, "com.igaworks.v2.core.push.popup.AbxPopUpCommonDAO", true));
    }

    public static boolean getStopPopUpFlag() {
        try {
            // Only an exact 1 counts as stopped. Both 0 and the unset -1 return false.
            long flag = controller.getDataRegistry().getLong(StoreKey.LONG_POP_UP_STOP_FLAG, -1L);
            return flag == 1;
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }
    }

    /**
     * Stores the push notification channel settings.
     *
     * @param name        Notification Channel Name.
     * @param description Notification Channel Description
     * @param importance  notification importance
     * @param vibration   if true, vibration options configured in channel
     */
    public static void setNotificationChannel(String name, String description, int importance, boolean vibration) {
        // Unlike the other push setters, this has no try block, so an exception from
        // addToDataRegistry reaches the caller. Vibration is stored as 1 or 0.
        controller.addToDataRegistry(new StoreValue(StoreKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME, name, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        controller.addToDataRegistry(new StoreValue(StoreKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION, description, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_IMPORTANCE, Long.valueOf(importance), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        controller.addToDataRegistry(new StoreValue(StoreKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE, Long.valueOf(vibration ? 1 : 0), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
    }

    public static String getNotificationChannelName() {
        try {
            return controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static int getImportance() {
        try {
            return (int) controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_IMPORTANCE, 0L);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return 0;
        }
    }

    public static int getNotificationChannelVibrate() {
        try {
            // Defaults to 1 when unset, so vibration counts as on until a channel stores 0.
            return (int) controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE, 1L);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return 1;
        }
    }

    public static String getNotificationChannelDescription() {
        try {
            return controller.getDataRegistry().getString(StoreKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static int getNotificationChannelLight() {
        try {
            // Defaults to 1 when unset. No setter in this class writes the light key.
            return (int) controller.getDataRegistry().getLong(StoreKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT, 1L);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return 1;
        }
    }

    public static boolean checkDuplicatedNotification(int notificationId) {
        String prevIDs;

        JSONArray prevIDArray = new JSONArray();
        try {
            // Keeps earlier notification ids as a JSON array string in the registry. It returns
            // true if the id was seen before. Otherwise it records the id and returns false.
            prevIDs = controller.getDataRegistry().getString(StoreKey.STRING_ABX_NOTIFICATION_ID, null);
        } catch (NullPointerException nullException) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }
        // When nothing is stored yet, the check is skipped and a new one-element array is saved.
        if (!CommonUtils.isNullOrEmpty(prevIDs)) {
            try {
                prevIDArray = new JSONArray(prevIDs);
                for (int i = 0; i < prevIDArray.length(); i++) {
                    int id = prevIDArray.getInt(i);
                    // Id 0 never counts as a duplicate, but it is still appended below. For
                    // example, with "[3,7]" stored, id 7 returns true, and id 9 saves "[3,7,9]"
                    // and returns false.
                    if (id != 0 && id == notificationId)
                        return true;
                }
            } catch (JSONException e) {
                // A stored value that is not valid JSON returns false and saves nothing, so the
                // bad value stays in place.
                AbxLog.d("Invalid json array", true);
                AbxLog.d(Arrays.toString(e.getStackTrace()), true);
                return false;
            }
        }

        // This is reached only when no match was found, so the same id is not appended twice.
        prevIDArray.put(notificationId);
        controller.addToDataRegistry(new StoreValue(StoreKey.STRING_ABX_NOTIFICATION_ID, prevIDArray.toString(), 5, "com.igaworks.v2.core.push.PushController", true));
        return false;
    }

    public static void setRegistrationID(String id) {
        // Saves the token and then posts a "set_push" event, the same way updatePushEnable does.
        controller.addToDataRegistry(new StoreValue(StoreKey.STRING_REGISTRATION_ID, id, 5, "com.igaworks.v2.core.push.PushController", true));

        AnalyticsEvent newEvent = new AnalyticsEvent("abx", "set_push", null, 0L, 0L);
        controller.prepareEvent(newEvent.eventName);
        controller.postEvent(newEvent);
    }

    public static String getRegistrationID() {
        try {
            return controller.getDataRegistry().getString(StoreKey.STRING_REGISTRATION_ID, null);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return null;
        }
    }

    public static void updateOsPushEnable(boolean enable) {

        try {
            // Writes straight through getDataRegistry().put instead of addToDataRegistry. A
            // missing registry therefore returns early, before any event is posted.
            controller.getDataRegistry().put(new StoreValue(StoreKey.BOOLEAN_IS_PUSH_ENABLE_OS, Boolean.valueOf(enable), 5, "com.igaworks.v2.core.push.PushController", true));
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return;
        }
        // Like the app-level flag, a change to the OS-level flag is reported as a "set_push"
        // event.
        AnalyticsEvent newEvent = new AnalyticsEvent("abx", "set_push", null, 0L, 0L);
        controller.prepareEvent(newEvent.eventName);
        controller.postEvent(newEvent);

        AbxLog.d("CoreWrapper.updateOsPushEnable is called", true);
    }

    public static boolean getOsPushEnable() {
        try {
            return controller.getDataRegistry().getBoolean(StoreKey.BOOLEAN_IS_PUSH_ENABLE_OS);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }
    }

    // push app click event tracking
    public static void pushEventTracking(JSONObject pushEventJson) {

        // Tracking-readiness decides whether the open event is posted now or kept in SessionState
        // for later.
        boolean isInitialized = AppStorage.AppStateFlags.getInstance().isReadyToTrack.get();

        if (isInitialized) {
            AnalyticsEvent newEvent =
                    new AnalyticsEvent("abx"
                            , "open_push"
                            , CommonUtils.getMapFromJSONObject(CommonUtils.parseValueWithDataType(pushEventJson, CommonUtils.FixType.PREFIX))
                            , 0L, 0L);

            controller.prepareEvent(newEvent.eventName);
            controller.postEvent(newEvent);
        } else {
            // keep the open event until tracking is ready
            SessionState.SingletonHolder.getInstance().hasPendingPushOpen.getAndSet(true);
            // The kept properties are the raw map of the JSON. The PREFIX conversion used in the
            // ready branch is not applied here. A later call overwrites an earlier pending value.
            SessionState.SingletonHolder.getInstance().pendingPushOpenProperties = CommonUtils.getMapFromJSONObject(pushEventJson);
        }
    }

    /***********  [5-4] Location ************************/
    public static void setEnableLocationListening(Boolean allow) {
        // The value is boxed as given, so a null Boolean is stored as null.
        controller.addToDataRegistry(new StoreValue(StoreKey.BOOLEAN_LOCATION_PERMISSION_GRANTED, allow, 5, "com.igaworks.v2.core.SelveDexRm", true));
    }

    public static void setLocation(double latitude, double longitude) {
        // Each call stores a new random id together with the coordinates, so every location update
        // gets its own id.
        controller.addToDataRegistry(new StoreValue(StoreKey.STRING_LOCATION_LWID, UUID.randomUUID().toString(), 5, "com.igaworks.v2.core.SelveDexRm", true));
        controller.addToDataRegistry(new StoreValue(StoreKey.DOUBLE_LOCATION_LAT, Double.valueOf(latitude), 5, "com.igaworks.v2.core.SelveDexRm", true));
        controller.addToDataRegistry(new StoreValue(StoreKey.DOUBLE_LOCATION_LNG, Double.valueOf(longitude), 5, "com.igaworks.v2.core.SelveDexRm", true));
    }


    /***********  [5-5] Deeplink *************************/
    public static void addObserverToDeeplinkPostingObservable(IObserver<String> observer) {
        // Adds the observer to the ComponentId singleton's list. Duplicates are not checked here.
        ComponentId.SingletonHolder.getInstance().observers.add(observer);
    }

    public static void addObserverToDeferredDeeplinkPostingObservable(IObserver<String> observer) {
        // The deferred deeplink observers are kept apart from the direct deeplink list above.
        DeferredDeeplinkObservable.SingletonHolder.getInstance().observers.add(observer);
    }

    public static Uri getDeeplinkUriExceptSelvedexParameter(Uri deeplinkUri) {
        DataRegistry store;
        String appKey;

        try {
            // Fetched first, so a missing registry throws at once and ends in the catch below,
            // which returns null.
            store = controller.getDataRegistry();

            // data is parsed from the decoded text and is used for reading query parameters and
            // for the host check. finalDecodeUri is the string that the removals are applied to.
            Uri data = Uri.parse(Uri.decode(deeplinkUri.toString()));
            if (data.toString().indexOf('#') != -1)
                data = Uri.parse(data.toString().replaceAll("\\#", "%23"));

            String finalDecodeUri = Uri.decode(deeplinkUri.toString());

            // A URI that is not hierarchical skips all removals and is returned decoded but
            // otherwise unchanged.
            if (data != null && data.isHierarchical()) {
                String decodingTid = data.getQueryParameter("abx_tid");
                if (decodingTid != null) {
                    String decodingRemoveStringSrc = "abx_tid=" + decodingTid;
                    String decodingRemoveStringDst;

                    // When the query consists only of this parameter, the leading "?" is removed
                    // with it. replaceFirst treats its pattern as a regular expression, so the text
                    // is quoted there and "?" or other metacharacters stay literal.
                    if (data.getQuery().length() == decodingRemoveStringSrc.length()) {
                        decodingRemoveStringDst = "?" + decodingRemoveStringSrc;
                    } else {
                        if (finalDecodeUri == null || (finalDecodeUri.length() - decodingRemoveStringSrc.length() != finalDecodeUri.indexOf(decodingRemoveStringSrc))) {
                            decodingRemoveStringDst = decodingRemoveStringSrc + "&";
                        } else {
                            decodingRemoveStringDst = "&" + decodingRemoveStringSrc;
                        }
                    }

                    if (!CommonUtils.isNullOrEmpty(finalDecodeUri)) {
                        // The text is quoted, so regex metacharacters in the parameter value stay
                        // literal. Only the first match is removed.
                        finalDecodeUri = finalDecodeUri.replaceFirst(Pattern.quote(decodingRemoveStringDst), "");
                    }
                } else {
                    AbxLog.d("abx_tid doesn't exist", true);
                }

                // The same removal is done for the tracker id, on the string already stripped of
                // abx_tid.
                String decodingTrackerId = data.getQueryParameter("abx_tracker_id");
                if (decodingTrackerId != null) {
                    String decodingRemoveStringSrc = "abx_tracker_id=" + decodingTrackerId;
                    String decodingRemoveStringDst;

                    if (finalDecodeUri.substring(finalDecodeUri.indexOf('?') + 1).length() == decodingRemoveStringSrc.length()) {
                        decodingRemoveStringDst = "?" + decodingRemoveStringSrc;
                    } else {
                        // Same trailing-or-leading '&' choice as for abx_tid, with the positions
                        // measured in the edited string.
                        if (finalDecodeUri == null || (finalDecodeUri.length() - decodingRemoveStringSrc.length() != finalDecodeUri.indexOf(decodingRemoveStringSrc))) {
                            decodingRemoveStringDst = decodingRemoveStringSrc + "&";
                        } else {
                            decodingRemoveStringDst = "&" + decodingRemoveStringSrc;
                        }
                    }

                    if (!CommonUtils.isNullOrEmpty(finalDecodeUri)) {
                        finalDecodeUri = finalDecodeUri.replaceFirst(Pattern.quote(decodingRemoveStringDst), "");
                    }
                } else {
                    AbxLog.d("abx_tracker_id doesn't exist", true);
                }
                // A null app key makes the toLowerCase call below throw. That lands in the catch
                // and returns null.
                appKey = store.getString(StoreKey.STRING_APPKEY, null);
                // The host test is done on the original URI, with its parameters still in place,
                // against three https hosts built from the app key. The comparison ignores case
                // because both sides are lowercased with an English locale.
                if (data.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch.selvedex.io")
                        || data.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch-stage.selvedex.io")
                        || data.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch-qa.selvedex.io")) {
                    // The applink marker is added only once. A URI that already has it keeps its
                    // single copy.
                    if (!CommonUtils.isNullOrEmpty(finalDecodeUri) && data.getQueryParameter("is_used_abx_applink") == null) {
                        finalDecodeUri = Uri.parse(finalDecodeUri).buildUpon().appendQueryParameter("is_used_abx_applink", "true").build().toString();
                    }
                } else {
                    // For other hosts, an error is logged only when neither tracking parameter was
                    // present.
                    if (data.getQueryParameter("abx_tid") == null
                            && data.getQueryParameter("abx_tracker_id") == null) {
                        AbxLog.e("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
                    }
                }
            }

            // Returns the edited string, which has been decoded, stripped of the tracking
            // parameters and may carry the applink marker, parsed back into a Uri.
            return Uri.parse(finalDecodeUri);
        } catch (NullPointerException e) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
        }

        // Reached only after a NullPointerException, for example from a missing registry, a null
        // app key or a null deeplinkUri.
        return null;
    }

    public static void deeplink(Activity activity) {
        // isFirstOpenTriggered returns true when no first-open id is stored, so the command runs
        // only after one has been saved. It also runs when the registry is missing, because that
        // case returns false.
        if (!isFirstOpenTriggered()) {
            controller.runCommand(SdkConfiguration.Command.DEEPLINK, activity);
        }
    }

    public static void deeplinkWithIntent(Intent intent) {
        if (!isFirstOpenTriggered()) {
            controller.runCommand(SdkConfiguration.Command.DEEPLINK_WITH_INTENT, intent);
        }
    }

    /**
     * Returns true when the first-open id is unset, and false when an id exists or the registry
     * throws.
     */
    public static boolean isFirstOpenTriggered() {
        String firstOpenTid;

        try {
            firstOpenTid = controller.getDataRegistry().getString(StoreKey.STRING_LAST_FIRSTOPEN_ID, null);
        } catch (NullPointerException nullException) {
            AbxLog.d("getDataRegistry is called before controller.startcontroller", true);
            return false;
        }

        return firstOpenTid == null;
    }


    /***********  [5-6] Notification ********************/
    public static void addObserverToInAppMessageClickPostingObservable(IObserver<HashMap<String, Object>> observer) {
        // Adds the observer to the EventTracker singleton's list, which carries property maps.
        EventTracker.EventTrackerProvider.getInstance().observers.add(observer);
    }

    public static void addObserverToOsPushEnableObservable(IObserver<Boolean> observer) {
        // The OS push-enable observers live in the BooleanListeners singleton and receive Boolean
        // values.
        BooleanListeners.SingletonHolder.getInstance().observers.add(observer);
    }


    /***********  [5-11] Executing Tasks in Background-Thread ****/
    /**
     * Runs the given task on a background thread without keeping the call order.
     *
     * @param runnable defined task
     */
    public static void runInBackGroundWithoutOrder(Runnable runnable) {
        // Both background helpers only forward the task and its command to runCommand.
        controller.runCommand(SdkConfiguration.Command.RUN_IN_BACKGROUND_WITHOUT_ORDER, runnable);
    }

    /**
     * Runs the given task on a background thread in the order of calling.
     *
     * @param runnable defined task
     */
    public static void runInBackGroundInOrder(Runnable runnable) {
        controller.runCommand(SdkConfiguration.Command.RUN_IN_BACKGROUND_IN_ORDER, runnable);
    }


    /***********  [5-12] Controller life cycle   ************/
    public static void startController(Context context) {
        // The hub is initialized with the context before anything is read from it. The logger is
        // taken before the try block so that the catch can use it.
        ComponentHub hub = new DefaultComponentHub();
        hub.initialize(context);

        controller.componentHub = hub;
        controller.logger = hub.getLogger();
        // Each call creates a new single-thread executor and new empty task queues and assigns
        // them to the controller.
        controller.executorService = Executors.newSingleThreadExecutor();
        controller.taskQueue = new ConcurrentLinkedQueue<>();
        controller.pendingTaskQueue = new ConcurrentLinkedQueue<>();

        try {
            // The data registry is assigned before prepare() runs. The repository and startup
            // listener are set only if both the registry lookup and prepare succeed.
            controller.dataRegistry = controller.componentHub.getDataRegistry();
            controller.prepare();

            EventRepository eventRepository = hub.getEventRepository();
            controller.eventRepository = eventRepository;

            // The listener gets the hub and the repository and is registered on the hub. The
            // controller also keeps a reference to it.
            StartupListener startupListener = new StartupListener(controller.componentHub, eventRepository);
            controller.startupListener = startupListener;
            controller.componentHub.addListener(startupListener);
        } catch (ComponentHub.ComponentException e) {
            // When a component cannot be created, the fields assigned so far stay set, and the
            // failure is logged and reported.
            controller.logger.error(e.toString());
            controller.reportError("Cannot start controller.");
        }
    }

    public static void stopController() {
        // The null checks let this run before startController. shutdown() accepts no new tasks but
        // lets tasks already submitted finish.
        if (controller.executorService != null) {
            controller.executorService.shutdown();
        }
        // The repository is closed after the executor is told to shut down.
        if (controller.eventRepository != null) {
            // Close EventRepository
            controller.eventRepository.close();
        }
    }

    /***********  [5-10] OnResume / OnDestory / OnPause LifeCycle Method ********************/

    /**
     * On Activity OnDestory Method.
     * It is a method to be executed in the Activity's OnDestory.
     */
    public static void onDestroy(Activity activity) {
        // Does nothing when the repository was never created. Otherwise features are closed before
        // the activity's resources are cleared.
        if (controller.eventRepository != null) {
            // Close Feature
            controller.eventRepository.closeFeatures();

            // clear resource
            controller.eventRepository.clearResources(activity);
        }
    }

    /**
     * On Activity OnResume method.
     * It is a method to be executed in the Activity's OnResume.
     *
     * @param activity The Activity to be executed in the OnResume.
     */
    public static void onResume(Activity activity) {
        // Only forwards the call. No foreground flag is set here, while onPause clears it
        // directly.
        controller.onResume(activity);
    }

    /**
     * On Activity OnPause Method.
     * It is a method to be executed in the Activity's OnPause.
     */
    public static void onPause() {
        // The flag is cleared at once, before the pause command is handed to runCommand, so
        // inForeground() returns false right after this call.
        AppStorage.AppStateFlags.getInstance().isInForeground.getAndSet(false);
        controller.runCommand(SdkConfiguration.Command.ON_PAUSE);
    }

    public static boolean inForeground() {
        return AppStorage.AppStateFlags.getInstance().isInForeground.get();
    }

    /***********  [5-9] GDPR ********************/
    public static boolean isGdprForgetMe() {
        // The answer comes from the controller. The Sync variant below reads an atomic flag
        // directly.
        return controller.isGdprForgetMe();
    }

    public static boolean isGdprForgetMeSync() {
        // The AppStateFlags getters read atomic flags without going through the controller, so
        // they do not depend on startController.
        return AppStorage.AppStateFlags.getInstance().isGdprForgetMeSync.get();
    }

    /***********  [5-8] User Property ********************/
    public static UserProperties getCurrentUserPropertyModel() {
        return controller.getUserPropertyModel();
    }

    public static boolean isLoginIdExist(String userLoginId) {
        UserProperties userProperties = getCurrentUserPropertyModel();
        // Stored values carry a "string:" type prefix, so the login id is compared in that form. A
        // null id becomes "string:null".
        String loginIdValue = "string:" + String.valueOf(userLoginId);
        for (Map.Entry<String, Object> entry : userProperties.properties.entrySet()) {
            String k = entry.getKey();
            if ("user_id".equals(k)) {
                Object val = entry.getValue();
                // Only the "user_id" entry is compared, and only an exact string match returns
                // true.
                if (loginIdValue.equals(val)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static EventQuery toUserProperties(JSONObject properties) {
        // Properties are first truncated by CommonUtils.truncate and then converted with PREFIX,
        // so the values match the form kept in the user property model.
        EventQuery query = new EventQuery();
        UserProperties userProperties = getCurrentUserPropertyModel();

        properties = CommonUtils.truncate(properties);
        properties = CommonUtils.parseValueWithDataType(properties, CommonUtils.FixType.PREFIX);

        Iterator<String> keys = properties.keys();
        // The count starts at the number of keys already stored, and each accepted input key adds
        // one, even a key that already exists. With a maximum of 100 and 98 stored keys, only the
        // first two input keys are set and the loop stops.
        int count = userProperties.properties.size();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                // The maximum is read from SdkSettingsHolder on each pass. Keys after the first
                // rejected one are dropped, not skipped one by one.
                if (count < SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys) {
                    query.set(k, properties.get(k));
                    count++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys, true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: " + e.toString(), true);
            }
        }

        return query;
    }

    private static EventQuery toCiUserProperties(JSONObject properties) {
        EventQuery query = new EventQuery();
        UserProperties userProperties = getCurrentUserPropertyModel();

        properties = CommonUtils.truncate(properties);
        properties = CommonUtils.parseValueWithDataType(properties, CommonUtils.FixType.PREFIX);

        Iterator<String> keys = properties.keys();
        int count = userProperties.properties.size();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                if (count < SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys) {
                    // Same cap as toUserProperties, but each key is saved with a fixed prefix, so
                    // these keys sit next to the plain user properties.
                    query.set("abxwalterci_" + String.valueOf(k), properties.get(k));
                    count++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys, true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: " + e.toString(), true);
            }
        }

        return query;
    }

    /***********  [5-1] Sdk Initial Configuration ************/
    public static void restartSDK(String storedAppKey, Runnable completed, Runnable failed) {
        // The command carries the stored app key and both callbacks. Which one runs is decided
        // inside runCommand.
        controller.runCommand(SdkConfiguration.Command.RESTART_SDK, storedAppKey, completed, failed);
    }

    public static void deleteUserDataAndStopSDK(String storedAppKey, Runnable completed, Runnable failed) {
        // Uses the same command arguments as restartSDK, with a different command.
        controller.runCommand(SdkConfiguration.Command.DELETE_USER_DATA_AND_STOP_SDK, storedAppKey, completed, failed);
    }

    public static boolean isSdkInitialized() {
        // These three getters read AppStateFlags directly and return whatever the flags hold at
        // that moment.
        return AppStorage.AppStateFlags.getInstance().isInitialized.get();
    }

    public static boolean isSelvedexPause() {
        return AppStorage.AppStateFlags.getInstance().isPaused.get();
    }

    public static boolean isSelvedexAllStop() {
        return AppStorage.AppStateFlags.getInstance().isAllStopped.get();
    }

    public static void setDevState(Context context) {
        // SdkUtils reads the state from the context, and SdkEnvironment stores it. The stage
        // setter below follows the same pattern.
        SdkEnvironment.setDevState(SdkUtils.getDevState(context));
    }

    public static void setStageState(Context context) {
        SdkEnvironment.setStageState(SdkUtils.getStageState(context));
    }

    public static void setAppScanEnable(boolean flag) {
        AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
    }
    public static String getSDKVersion() { return "2.1.2.2"; }
    public static int getPropertyMaxSize() {
        return SdkConfig.SdkSettingsHolder.getInstance().maxPropertyKeys;
    }

    public static void setCountInterval(int count) {
        // Only the field on the shared interval object is written. No timer is restarted, unlike
        // setTimeInterval.
        EventUploadInterval interval = EventUploadInterval.SingletonHolder.getInstance();
        interval.countInterval = count;
        AbxLog.v("set EventUploadCountInterval : " + count, true);
    }

    public static void setTimeInterval(int sec) {
        // time Interval reset
        EventUploadInterval interval = EventUploadInterval.SingletonHolder.getInstance();
        interval.timeInterval = sec;
        // The timer is stopped and started again so that the new interval is used from now on.
        interval.stopTimer();
        interval.startTimer();
        AbxLog.v("set EventUploadTimeInterval : " + sec, true);
    }
}
