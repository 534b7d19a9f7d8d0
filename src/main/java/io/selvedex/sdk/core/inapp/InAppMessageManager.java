/*
 * Carries out the SDK's repository duties, based on the code below. It forwards analytics events
 * and app lifecycle signals to an event sink. It fetches app configuration and in-app message
 * campaigns over HTTP, and shows cached messages on the current activity. One single-thread
 * executor runs the activity updates, message display, frequency resets and in-app request work,
 * so these run one at a time in the order they were submitted. Persistent state is held in
 * AppStorage key-value entries and in the InAppRepository's SQLite tables, and global SdkState
 * flags gate network work. deleteUserData drops those tables and shuts both executors down, and a
 * successful onRestartCompleted recreates them.
 */
package io.selvedex.sdk.core.inapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import io.selvedex.sdk.core.SdkConfig;
import io.selvedex.sdk.core.SdkState;
import io.selvedex.sdk.core.builder.EventModelBuilder;
import io.selvedex.sdk.core.builder.GdprRequestBuilder;
import io.selvedex.sdk.core.builder.InAppRequestBodyBuilder;
import io.selvedex.sdk.core.builder.InAppRequestBuilder;
import io.selvedex.sdk.core.builder.SdkRequestBuilder;
import io.selvedex.sdk.core.state.InAppDataProvider;
import io.selvedex.sdk.core.network.ApiCall;
import io.selvedex.sdk.core.network.ApiClient;
import io.selvedex.sdk.core.network.PingResultHandler;
import io.selvedex.sdk.core.network.SocketClient;
import io.selvedex.sdk.core.inapp.model.InAppFactories;
import io.selvedex.sdk.core.inappmessage.InAppMessage;
import io.selvedex.sdk.core.inappmessage.InAppRepository;
import io.selvedex.sdk.core.inapp.model.MessageViewFactory;
import io.selvedex.sdk.core.inapp.model.ModalDialog;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.core.storage.StoreValue;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.ComponentHub;
import io.selvedex.sdk.component.EventSink;
import io.selvedex.sdk.component.PingScheduler;
import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.component.SafeCall;
import io.selvedex.sdk.component.UserPropertyStore;
import io.selvedex.sdk.configuration.SdkConfiguration;
import io.selvedex.sdk.domain.EventRepository;
import io.selvedex.sdk.domain.S3Endpoints;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.domain.model.ApiRequest;
import io.selvedex.sdk.domain.model.InAppMessageRequest;
import io.selvedex.sdk.domain.model.AnalyticsEvent;
import io.selvedex.sdk.domain.model.EventQuery;
import io.selvedex.sdk.domain.model.SdkRequest;
import io.selvedex.sdk.domain.model.SdkStatus;
import io.selvedex.sdk.utils.SdkUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

public final class InAppMessageManager implements EventRepository {
    /**
     * Supplies storage, context, data provider, event sink and user property store. Its getters
     * are reached directly in the constructor and through SafeCall elsewhere.
     */
    private ComponentHub componentProvider;
    /**
     * Read for config flags and the app key, and written with StoreValue puts that are persisted
     * by save(). onDeleteCompleted replaces its value maps.
     */
    public AppStorage storage;
    /**
     * Created by registerWifiCallback. The Wi-Fi callback reads its storage, payload and result
     * handler, and onLost cancels it.
     */
    public PingScheduler syncManager;
    private Context context;
    /**
     * Activity that in-app messages are drawn on. It is set on resume and cleared on destroy
     * through the executor, so those updates stay ordered with queued message triggers.
     */
    private Activity activity;
    /**
     * Dialog handed back by a view factory through setInAppDialog. It stays referenced until
     * dismissInAppDialog drops it.
     */
    private ModalDialog inAppDialog;
    private ConnectivityManager connectivityManager;
    /**
     * Kept in a field so onDeleteCompleted can unregister it. Each call to registerWifiCallback
     * overwrites it with the newest callback.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private InAppDataProvider dataProvider;
    public InAppRepository inAppRepository;
    private InAppFactories factories;
    /**
     * Every submit in this class first checks for null and isShutdown(), so work requested after
     * shutdown is skipped instead of throwing RejectedExecutionException.
     */
    public ExecutorService executor;

    /**
     * Order matters here: the repository needs storage and context, and the factories need the
     * repository. If a ComponentHub getter throws ComponentException, it is caught, and every
     * field after that getter stays null.
     */
    public InAppMessageManager(ComponentHub componentProvider) {
        this.componentProvider = componentProvider;
        try {
            this.storage = componentProvider.getAppStorage();
            this.context = componentProvider.getContext();

            inAppRepository = new InAppRepository(context, this.storage);
            executor = Executors.newSingleThreadExecutor();
            factories = new InAppFactories(inAppRepository);
            dataProvider = componentProvider.getInAppDataProvider();
        } catch (ComponentHub.ComponentException e) {
        }
    }

    /**
     * Runs inside SafeCall, so the built model leaves through the AtomicReference. If the user
     * property store is never handed over, the reference stays null and logEvent stops there.
     */
    private void buildEventModel(AnalyticsEvent event, AtomicReference<EventModel> eventModelAtomicReference, UserPropertyStore userPropertyStore) {
        EventModelBuilder builder = new EventModelBuilder(userPropertyStore, storage);
        builder.event = event;
        eventModelAtomicReference.getAndSet(builder.build());
    }

    /**
     * The null where clause matches every row, so each campaign's per-session counter goes back to
     * 0. It runs on the executor through resetFrequencyCapAsync, and the result is only logged.
     */
    private void resetFrequencyCapPerSession() {
        SQLiteDatabase db = inAppRepository.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CurrentFrequencyCapPerSession", Integer.valueOf(0));
        if (db.update("CurrentFrequency", values, null, null) == -1) {
            AbxLog.d("resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession Fail!", true);
            return;
        }
        AbxLog.d("resetFrequencyCapPerSessionQuery: resetFrequencyCapPerSession SUCCESS", true);
    }

    /**
     * The store's applyUpdates result becomes the answer read back by isEventAllowed.
     */
    private static void checkEventAllowed(AtomicBoolean allowed, EventQuery query, UserPropertyStore usp) {
        allowed.getAndSet(usp.applyUpdates(query));
    }

    private static void dispatchEvent(EventModel model, EventSink sink) {
        sink.sendEvent(model);
    }

    /**
     * Wrapper that lets requestInAppMessage run the HTTP call on the executor thread.
     */
    private static void executeRequest(ApiClient apiClient, ApiCall request) {
        apiClient.execute(request);
    }

    /**
     * Acts only while the app is not in the foreground and session-end suppression is off.
     * Example: an "end_session" event logged in the background calls onAppPause and so
     * EventSink.onPause. The same event in the foreground, or any other event name, does nothing
     * here.
     */
    private void handleSessionEnd(AnalyticsEvent event, Context context) {
        if (!SdkUtils.isAppInForeground(context)) {
            if (SdkState.Flags.getInstance().isSessionEndSuppressed.get()) {
                return;
            }
            if (event.eventName.equals("end_session")) {
                onAppPause();
            }
        }
    }

    /**
     * This hook and the two below it each get the event sink through SafeCall and call the
     * matching lifecycle method on it.
     */
    @Override
    public final void onAppForeground() {
        SafeCall.of(componentProvider::getEventSink)
                .attempt(EventSink::onForeground);
    }

    @Override
    public final void onAppBackground() {
        SafeCall.of(componentProvider::getEventSink)
                .attempt(EventSink::onBackground);
    }

    @Override
    public final void onAppPause() {
        SafeCall.of(componentProvider::getEventSink)
                .attempt(EventSink::onPause);
    }

    @Override
    public final void requestAppConfig() {
        // Once the GDPR forget flag or the all-stop flag is set, no config request is sent at all.
        if (SdkState.Flags.getInstance().isGdprForgotten.get()) return;
        if (SdkState.Flags.getInstance().isAllStopped.get()) {
            AbxLog.d("SELVEDEX ALL STOP :: don't synchronize with server", false);
            return;
        }
        AbxLog.d("Trying to get application settings..", false);
        AbxLog.d("requestAppConfig API called!", true);
        try {
            final ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String responseBody, int responseCode) {
                    AbxLog.d("App-Config : connectSuccess ! : " + responseBody, true);
                    // Applying comes before saving so that the persisted settings include the new
                    // config.
                    SdkConfig.SettingsHolder.getInstance().applyAppConfig(responseBody, storage);
                    SdkConfig.SettingsHolder.getInstance().saveSettings(storage);
                }

                @Override
                public void onFailure(int responseCode) {
                    // A failure is only logged, and the previously stored settings stay in effect.
                    AbxLog.w("AppSyncConfig Failed : Can not get S3 config.json file....  responseCode : " + responseCode, true);
                }
            };
            ApiClient apiClient = new ApiClient(apiCallback);
            // Yields null when no app key has been stored yet, and that null is what the URL
            // format receives.
            String appKey = storage.getString(StoreKey.STRING_APPKEY, null);

            String endPointUrl = String.format(S3Endpoints.CONFIG_JSON_URL_FORMAT, appKey);
            final ApiCall request = new ApiCall(storage, context);
            request.url = endPointUrl;
            request.method = ApiCall.RequestMethod.GET;

            apiClient.execute(request);
        } catch (Exception e) {
            AbxLog.e("API Error: " + e.getMessage(), false);
        }
    }

    /**
     * The local forget state is written in both callbacks. Only LONG_GDPR_FORGETME_SERVER_SYNC
     * tells whether the server acknowledged the request: 1 on success, 0 on failure.
     */
    @Override
    public final void requestGdprForget() {
        try {
            final ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {

                @Override
                public void onSuccess(String responseBody, int responseCode) {

                    AbxLog.d("GDPR connect success!!", true);
                    storage.put(new StoreValue(StoreKey.LONG_GDPR_FORGETME, 1L, 5, getClass().getName(), true));
                    storage.put(new StoreValue(StoreKey.LONG_GDPR_FORGETME_SERVER_SYNC, 1L, 5, getClass().getName(), true));
                    // Only the success path raises the in-memory server-synced flag.
                    SdkState.Flags.getInstance().isGdprServerSynced.getAndSet(true);

                }

                @Override
                public void onFailure(int responseCode) {

                    AbxLog.d("GDPR connect failed!! responseCode : " + responseCode, true);
                    storage.put(new StoreValue(StoreKey.LONG_GDPR_FORGETME, 1L, 5, getClass().getName(), true));
                    storage.put(new StoreValue(StoreKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L, 5, getClass().getName(), true));

                }
            };
            ApiClient apiClient = new ApiClient(apiCallback);
            final ApiRequest request = new GdprRequestBuilder(storage).build();
            final ApiCall apiCall = new ApiCall(storage, context)
                    .withRequest(request);
            apiClient.execute(apiCall);
        } catch (Exception e) {
            AbxLog.e("API Error: " + e.getMessage(), false);
            AbxLog.e("GDPR Request Error: " + e.getMessage(), true);
        }

        // Set however the request ends, even when building it threw. From then on requestAppConfig
        // returns at once.
        SdkState.Flags.getInstance().isGdprForgotten.getAndSet(true);
        storage.save();
    }

    @Override
    public final void registerWifiCallback() {
        // NetworkCallback and registerNetworkCallback need API 21, so on older devices nothing is
        // registered and syncManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            syncManager = new PingScheduler(storage);
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = null;
            // Only networks with Wi-Fi transport trigger the callback, so mobile data never starts
            // a ping.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();

            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    PingScheduler scheduler = syncManager;
                    // The blocked check comes first, so with GDPR or DR blocking active no socket
                    // client is even built.
                    if (SdkConfiguration.getInstance().isConnectionBlocked()) {
                        AbxLog.d("SKB:: Cannot connect due to gdpr setting || DRState. Cancel repeat.", true);
                        return;
                    }
                    AbxLog.d("SKB:: Wifi is connected!", true);
                    // The stored IP and port string feeds the socket client, with the given
                    // default used when none is stored.
                    String ipPort = scheduler.storage.getString(StoreKey.STRING_S3_CONFIG_SK_IP_PORT, "12700000000104200");
                    SocketClient socketClient = new SocketClient(ipPort, scheduler.buildPayload());
                    PingResultHandler resultHandler = scheduler.resultHandler;
                    // The pause check runs after the client is built but before connect(), so a
                    // paused SDK never opens the socket.
                    if (SdkState.Flags.getInstance().isPaused.get()) {
                        AbxLog.d("SocketClientManager :: Skip request due to pause state", true);
                        return;
                    }
                    socketClient.connect();
                    int responseCode = socketClient.responseCode;
                    // Only 200 and 201 count as success. Example: 201 calls listener.onSuccess(),
                    // while 204 or 500 calls listener.onFailure().
                    if (responseCode != 200 && responseCode != 201) {
                        resultHandler.listener.onFailure();
                        return;
                    }
                    resultHandler.listener.onSuccess();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    AbxLog.d("SKB:: Wifi is disconnected! Cancel repeat.", true);
                    // Losing Wi-Fi cancels the scheduler's repeating work.
                    syncManager.cancel();
                }
            };
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    @Override
    public final void resetFrequencyCapAsync() {
        if (executor != null && !executor.isShutdown()) {
            // Queued rather than run inline, so the database write is ordered with the other
            // executor work.
            executor.submit(() -> resetFrequencyCapPerSession());
        }
    }

    @Override
    public final void dismissInAppDialog() {
        if (inAppDialog != null) {
            if (inAppDialog.isShowing()) {
                inAppDialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so a closed dialog is
            // not kept.
            inAppDialog = null;
        }
    }

    @Override
    public final void shutdown() {
        if (executor != null) {
            // shutdown() refuses new tasks but lets queued ones finish. The database close on the
            // next line does not wait for them.
            executor.shutdown();
        }
        inAppRepository.dbHelper.getWritableDatabase().close();
    }

    @Override
    public final void requestInAppMessage() {
        // Proceeds only when the config flag is exactly 1. A missing key reads as -1 and stops
        // here.
        if (storage.getLong(StoreKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1) != 1) return;
        AbxLog.d("inAppMessageApiConnection start ::: ", true);
        try {
            final ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String responseBody, int responseCode) {
                    AbxLog.d("Terminated inAppMessageApiConnection", true);
                    // Runs on whatever thread ApiClient calls back on. The insert is moved onto
                    // the executor so it is ordered with other in-app database work.
                    AbxLog.d("inAppMessageApiConnection connectSuccess !! response: " + responseBody, true);
                    if (executor != null && !executor.isShutdown()) {
                        executor.submit(() -> {
                            saveResponse(responseBody);
                        });
                    }
                }

                private void saveResponse(String responseBody) {
                    try {
                        inAppRepository.inserApiResponse2Table(responseBody);
                    } catch (JSONException e) {
                        AbxLog.d("inserApiResponse2Table jsonerror : " + e, true);
                    }
                }

                @Override
                public void onFailure(int responseCode) {
                    AbxLog.d("Terminated inAppMessageApiConnection", true);
                    AbxLog.d("inAppMessageApiConnection connectFail !! ", true);
                }
            };
            ApiClient apiClient = new ApiClient(apiCallback);

            final InAppRequestBuilder builder = new InAppRequestBuilder(storage, context, dataProvider);
            // The body builder reuses the request builder's storage, context and data provider
            // fields.
            InAppRequestBodyBuilder inAppRequestBodyBuilder = new InAppRequestBodyBuilder(builder.storage, builder.context, builder.dataProvider);
            final InAppMessageRequest request = new InAppMessageRequest(inAppRequestBodyBuilder.build(),
                    builder.storage.getString(StoreKey.STRING_IN_APP_MESSAGE_CHECKSUM, ""));
            // toString(4) can throw JSONException, like body building can. Either way the catch
            // below logs it and no request is queued.
            AbxLog.d("inAppMessageRequest: " + request.toJson().toString(4), true);
            AbxLog.d("inAppMessageRequest: " + request.getChecksum(), true);
            final ApiCall apiCall = new ApiCall(storage, context)
                    .withRequest(request);
            if (executor != null && !executor.isShutdown()) {
                executor.submit(() -> {
                    executeRequest(apiClient, apiCall);
                });
            } else {
                AbxLog.d("inAppMessageExecutorService is null or shutdowned", true);
            }
        } catch (JSONException e) {
            AbxLog.e("inAppMessageApiConnection Request Error: " + e.getMessage(), true);
        }
    }

    /**
     * Runs on the executor thread. The activity is checked again because a queued
     * onActivityDestroyed may have cleared it after showInAppMessage looked.
     */
    private void triggerInAppMessage(String eventName) {
        if (activity == null || activity.isFinishing()) {
            AbxLog.d("InAppMessage:: Can't use current activity!", true);
            return;
        }

        // This global flag keeps a second message from opening while one is marked as shown.
        if (SdkState.Flags.getInstance().isInAppMessageShown.get()) {
            AbxLog.d("InAppMessage already shown", true);
            return;
        }
        try {
            int orientation = activity.getResources().getConfiguration().orientation;
            // Only ORIENTATION_PORTRAIT counts as portrait. Landscape and undefined both query the
            // landscape variant.
            boolean isPortraitMode = orientation == Configuration.ORIENTATION_PORTRAIT;
            final InAppMessage message = inAppRepository.findMessage(eventName, isPortraitMode);
            if (message != null) {
                MessageViewFactory factory;
                // The message type string picks the view factory. Type strings other than the
                // three listed log a warning.
                switch (message.type) {
                    case "full_screen":
                        factory = factories.fullScreenFactory;
                        break;
                    case "modal":
                        factory = factories.modalFactory;
                        break;
                    case "sticky_banner":
                        factory = factories.stickyBannerFactory;
                        break;
                    default:
                        AbxLog.w("Invalid in app message type. Cannot get factory.", true);
                        factory = null;
                        break;
                }
                // The factory gets setInAppDialog as its callback, which is how inAppDialog is
                // filled for later dismissal.
                factory.showInAppMessage(activity, message, this::setInAppDialog);
            }
        } catch (NullPointerException e) {
            AbxLog.e("triggerInAppMessage: nullpointerException" + Arrays.toString(e.getStackTrace()), true);
        }
    }

    /**
     * Clears only when the destroyed activity is the tracked one. Example: A resumes, then B
     * resumes, then A is destroyed, so the field keeps B.
     */
    private void clearActivity(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Boolean isEventAllowed(EventQuery eventQuery) {
        // Starts as false, so if the user property store cannot be obtained the event is reported
        // as not allowed. The boxed result is never null.
        AtomicBoolean allowed = new AtomicBoolean(false);
        SafeCall.of(componentProvider::getUserPropertyStore)
                .attempt(c -> checkEventAllowed(allowed, eventQuery, c));
        return allowed.get();
    }

    @Override
    public final void showInAppMessage(String eventName) {
        // Uses the same exactly-1 config gate as requestInAppMessage.
        if (storage.getLong(StoreKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1) != 1) return;
        if (executor != null && !executor.isShutdown()) {
            // This early check on the calling thread avoids queueing work when there is no usable
            // activity. triggerInAppMessage checks again on the worker. When the executor is shut
            // down the call returns with no log.
            if (activity != null && !activity.isFinishing()) {
                executor.submit(() -> {
                    triggerInAppMessage(eventName);
                });
            } else {
                AbxLog.d("InAppMessage:: Can't use current activity!", true);
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (executor != null && !executor.isShutdown()) {
            // Queued so the clear happens after any trigger already waiting, and before any
            // submitted later.
            executor.submit(() -> {
                clearActivity(activity);
            });
        }
    }

    /**
     * Passed to the view factories as a method reference.
     */
    private void setInAppDialog(ModalDialog dialog) {
        this.inAppDialog = dialog;
    }


    @Override
    public final void restartSdk(String appKey, ResultCallback<Void> callback) {
        // In both callbacks onRestartCompleted runs before the caller's callback, so storage is
        // updated by the time the caller is told.
        final ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody, int responseCode) {
                AbxLog.d("Restart SDK API connect success!!", true);
                onRestartCompleted(true);
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int responseCode) {
                AbxLog.w("Restart SDK API connect failed!! responseCode : " + responseCode, true);
                onRestartCompleted(false);
                callback.onFailure(null);
            }
        };
        ApiClient apiClient = new ApiClient(apiCallback);

        final SdkRequestBuilder builder = new SdkRequestBuilder(componentProvider, appKey, SdkRequest.RequestType.INITIALIZE);

        final ApiRequest request;
        // Picks the request from the stored status. RESTARTED sends a RESTART request, RESTARTING
        // sends the retry form of INITIALIZE, and any other status sends a plain INITIALIZE.
        if (SdkUtils.getSdkStatus(storage) == SdkStatus.RESTARTED) {
            request = new SdkRequestBuilder(componentProvider, appKey, SdkRequest.RequestType.RESTART).build();
        } else if (SdkUtils.getSdkStatus(storage) == SdkStatus.RESTARTING) {
            request = builder.buildRetry();
        } else {
            request = builder.build();
        }
        // Only ApiCall creation and execution sit inside the try. If they throw, the error is
        // logged and the callback is never invoked.
        try {
            final ApiCall apiCall = new ApiCall(storage, context)
                    .withRequest(request);
            apiClient.executeSync(apiCall);
        } catch (Exception e) {
            AbxLog.e("Restart API Request Error: " + e.getMessage(), true);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (executor != null && !executor.isShutdown()) {
            // Queued so later message triggers see this activity.
            executor.submit(() -> {
                setActivity(activity);
            });
        }
    }

    @Override
    public final void deleteUserData(String appKey, ResultCallback<Void> callback) {

        // shutdownNow() stops the repository's own executor first, interrupting running work and
        // discarding queued work.
        inAppRepository.executor.shutdownNow();

        // delete the cached images and drop the in-app message tables
        deleteDatabase:
        {
            Queue<String> imgFileQueue;
            try {
                SQLiteDatabase db = inAppRepository.dbHelper.getReadableDatabase();

                Cursor cursor = db.query("Image", new String[]{"ImagePathString"},
                        null, null, null, null, null);

                // Paths are collected and the cursor closed before any file is deleted, so file
                // I/O happens with no open cursor.
                imgFileQueue = new ConcurrentLinkedQueue<>();
                while (cursor.moveToNext()) {
                    imgFileQueue.add(cursor.getString(cursor.getColumnIndex("ImagePathString")));
                }
                cursor.close();
            } catch (Exception e) {
                AbxLog.d("InAppMessage DB is already deleted", true);
                break deleteDatabase;
            }
            // Drains the queue one path at a time. The isEmpty check ends the loop before poll()
            // could return null.
            while (!imgFileQueue.isEmpty()) {
                String imgPathString = imgFileQueue.poll();
                InAppRepository.deleteImageFile(inAppRepository.context, imgPathString);
            }
            // The Image table is dropped last, after its paths have been read and their files
            // deleted.
            SQLiteDatabase db = inAppRepository.dbHelper.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS InAppMessage");
            db.execSQL("DROP TABLE IF EXISTS Triggers");
            db.execSQL("DROP TABLE IF EXISTS AvailableTime");
            db.execSQL("DROP TABLE IF EXISTS CurrentFrequency");
            db.execSQL("DROP TABLE IF EXISTS Image");
            AbxLog.d("InAppMessage Database is deleted", true);
        }

        if (executor != null) {
            // shutdownNow() discards queued triggers and activity updates. From then on every
            // guarded submit in this class is skipped until onRestartCompleted creates a new
            // executor.
            executor.shutdownNow();
        }
        activity = null;
        try {
            final ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String responseBody, int responseCode) {
                    AbxLog.d("Delete User Data API connect success!!", true);
                    onDeleteCompleted(true);
                    callback.onSuccess(null);
                }

                @Override
                public void onFailure(int responseCode) {
                    AbxLog.w("Delete User Data API connect failed!! responseCode : " + responseCode, true);
                    onDeleteCompleted(false);
                    callback.onFailure(null);
                }
            };

            ApiClient apiClient = new ApiClient(apiCallback);

            final ApiRequest request = new SdkRequestBuilder(componentProvider, appKey, SdkRequest.RequestType.DELETE).build();

            final ApiCall apiCall = new ApiCall(storage, context)
                    .withRequest(request);
            apiClient.execute(apiCall);
        } catch (Exception e) {
            AbxLog.e("Delete API Request Error: " + e.getMessage(), true);
        }
    }

    /**
     * Case by case: RESTARTING with failure logs and changes nothing. RESTARTED returns whatever
     * the outcome. Any other status marks the SDK as not stopped and records the sync flag.
     * Example: INITIALIZE fails from another status, so stopped becomes false and sync false, but
     * no tables or executors are recreated.
     */
    public final void onRestartCompleted(boolean success) {
        if ((SdkUtils.getSdkStatus(storage) == SdkStatus.RESTARTING) && !success) {
            AbxLog.e("Initialize restart failed again!", true);
            return;
        }
        if (SdkUtils.getSdkStatus(storage) == SdkStatus.RESTARTED) {
            AbxLog.d("Duplicated restart completed!", true);
            return;
        }

        storage.put(new StoreValue(StoreKey.BOOLEAN_IS_SDK_STOPPED, Boolean.FALSE, 5, InAppMessageManager.class.getName(), true));
        // The server-sync flag follows success: a failed restart is recorded as unsynced, so a
        // later attempt can retry.
        storage.put(new StoreValue(StoreKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, success, 5, InAppMessageManager.class.getName(), true));
        if (success) {
            // A successful restart clears the stored restart event time.
            storage.put(new StoreValue(StoreKey.STRING_INIT_RESTART_EVENT_DATETIME, null, 5, InAppMessageManager.class.getName(), true));
            // Replaces the executor that deleteUserData shut down, since a shut-down executor
            // cannot be restarted.
            inAppRepository.executor = Executors.newSingleThreadExecutor();
            SQLiteDatabase db = inAppRepository.dbHelper.getWritableDatabase();
            // These five tables match the ones deleteUserData drops. IF NOT EXISTS makes this
            // harmless when they were never dropped.
            db.execSQL("CREATE TABLE IF NOT EXISTS InAppMessage (CampaignId TEXT UNIQUE,PortraitAvailable INT,LandscapeAvailable INT,ExternalAttr TEXT,TimezoneOffset INT,TimezoneType TEXT,Type TEXT,Layout TEXT,html TEXT,BgStyleBgColor TEXT,BgStyleOverlayColor TEXT,ContentsText TEXT,ContentsButtons TEXT,DefaultCloseButtonColor TEXT,DefaultCloseButtonBgColor TEXT,StickyBannerOption TEXT,FrequencyCapPerSession INT,FrequencyCapPerUser INT,FrequencyCapForPeriodInMinutes INT,FrequencyCapForPeriodPerPeriod INT,StartDateTime INT,EndDateTime INT,LastUpdatedTime INT,UnavailableDay TEXT,UnavailableTime INT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Triggers (CampaignId TEXT,Type TEXT,EventName TEXT, Priority INT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS AvailableTime (CampaignId TEXT,Day TEXT,StartMin INT,EndMin INT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS CurrentFrequency (CampaignId TEXT UNIQUE,CurrentFrequencyCapPerSession INT,CurrentFrequencyCapPerUser INT, FrequencyLastGroupStartTime INT, FrequencyLastGroupCount INT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Image (CampaignId TEXT,Orientation TEXT,Url TEXT,ImagePathString TEXT,ClickAction TEXT,IsFirstShow INT)");
            AbxLog.d("InAppMessage Database is created", true);
            // New manager executor, so showInAppMessage, activity tracking and frequency resets
            // work again.
            executor = Executors.newSingleThreadExecutor();
        }

        storage.save();
    }

    public final void onDeleteCompleted(boolean success) {
        // A repeated failure while already DELETING returns without touching storage. A first
        // failure from any other status still wipes storage and records sync as false.
        if ((SdkUtils.getSdkStatus(storage) == SdkStatus.DELETING) && !success) {
            AbxLog.e("Delete API failed again!", true);
            return;
        }

        // Backup necessary info
        String appKey = storage.getString(StoreKey.STRING_APPKEY, null);
        String secretKey = storage.getString(StoreKey.STRING_SECRETKEY, null);

        // Clear all stored values
        storage.values = new ConcurrentHashMap<>();
        // Both in-memory maps are swapped for empty ones and the preferences are cleared, so only
        // the values re-put below survive.
        storage.pendingValues = new HashMap<>();
        storage.preferences.clear();

        // Unregister Network Callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fetched again here because the field is set only in registerWifiCallback and may
            // still be null.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }

        // Set storage value
        storage.put(new StoreValue(StoreKey.BOOLEAN_IS_SDK_STOPPED, Boolean.TRUE, 5, InAppMessageManager.class.getName(), true));
        // As on restart, the sync flag equals success: true only when the server confirmed the
        // delete.
        storage.put(new StoreValue(StoreKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, success, 5, InAppMessageManager.class.getName(), true));
        // Putting the saved app and secret keys back means they outlive the wipe.
        storage.put(new StoreValue(StoreKey.STRING_APPKEY, appKey, 5, InAppMessageManager.class.getName(), true));
        storage.put(new StoreValue(StoreKey.STRING_SECRETKEY, secretKey, 5, InAppMessageManager.class.getName(), true));

        storage.save();

    }

    @Override
    public final void persistSdkState() {
        // Writes the current settings into storage.
        SdkConfig.SettingsHolder.getInstance().saveSettings(storage);
    }

    @Override
    public final void logEvent(AnalyticsEvent event) {
        // the builder needs UserPropertyStore, so we will make the EventModel
        // by siphoning eventModelAtomicReference off of SafeCall.
        AtomicReference<EventModel> eventModelAtomicReference = new AtomicReference<>();

        // build an EventModel
        SafeCall.of(componentProvider::getUserPropertyStore)
                .attempt(c -> buildEventModel(event, eventModelAtomicReference, c));

        // Null when the user property store could not be used to build the model.
        EventModel eventModel = eventModelAtomicReference.get();
        if (eventModel == null) {
            AbxLog.e("repositoryImpl::logEvent error!! eventModel is null", true);
            return;
        }
        // abort if the event is configured to block
        boolean eventIsBlocked = SdkConfig.SettingsHolder.getInstance().isEventBlocked(
                eventModel.eventName,
                eventModel.category);

        // Blocked events return before dispatch and before STRING_PREV_ID is written. So the
        // stored previous id only ever names an event that passed this check.
        if (eventIsBlocked) return;

        // dispatch the event to the pipe
        SafeCall.of(componentProvider::getEventSink)
                .attempt(s -> dispatchEvent(eventModel, s));


        // set storage
        storage.put(new StoreValue(StoreKey.STRING_PREV_ID, event.eventId, 5, InAppMessageManager.class.getName(), true));

        // pause the event sink when a session ends while the app is in background
        SafeCall.of(componentProvider::getContext)
                .attempt(c -> handleSessionEnd(event, c));
    }




}
