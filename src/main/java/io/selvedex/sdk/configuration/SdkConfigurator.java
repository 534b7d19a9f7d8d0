/*
 * Links the SDK's session, deeplink and daily-open components to event dispatch, and handles
 * activity lifecycle and deeplink entry points. The constructor registers this object as an
 * observer of SessionManager, EventDispatcher and DailyFirstOpen. Events from SessionManager,
 * whose notifyObservers calls each registered entry, reach update and then EventUseCase.
 * onActivityStarted either cancels a pending session end or chooses an open type and starts a
 * session, while resume arms the delayed end. The two deeplink handlers turn a tracking link into
 * a deeplink_open event. The intent handler also removes tracking parameters from the intent's
 * data.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.ComponentHub;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.PushOpenTracker;
import io.selvedex.sdk.component.ResultCallback;
import io.selvedex.sdk.component.SafeCall;
import io.selvedex.sdk.component.deeplink.DeeplinkNotifier;
import io.selvedex.sdk.component.session.DailyFirstOpen;
import io.selvedex.sdk.component.session.EventDispatcher;
import io.selvedex.sdk.component.session.InstallReferrerCollector;
import io.selvedex.sdk.component.session.SessionManager;
import io.selvedex.sdk.core.data.StorageReader;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.network.ApiCall;
import io.selvedex.sdk.core.network.ApiClient;
import io.selvedex.sdk.core.state.SessionFlags;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.core.storage.StoreValue;
import io.selvedex.sdk.domain.EventRepository;
import io.selvedex.sdk.domain.model.AnalyticsEvent;
import io.selvedex.sdk.domain.model.DeferredDeeplinkQuery;
import io.selvedex.sdk.domain.model.EventQuery;
import io.selvedex.sdk.domain.usecase.AppStartUseCase;
import io.selvedex.sdk.domain.usecase.DeleteFirstMessageUseCase;
import io.selvedex.sdk.domain.usecase.DeleteUserDataUseCase;
import io.selvedex.sdk.domain.usecase.EventUseCase;
import io.selvedex.sdk.domain.usecase.FlushUseCase;
import io.selvedex.sdk.domain.usecase.RestartSdkUseCase;
import io.selvedex.sdk.domain.usecase.ResumeUseCase;
import io.selvedex.sdk.domain.usecase.UserPropertyUseCase;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DeeplinkUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONException;

public final class SdkConfigurator implements IObserver, SdkState {

    private ComponentHub components;
    private EventRepository domainStore;

    /**
     * Each registration runs only if SafeCall manages to get that component. The app start event
     * is sent only when DeeplinkUtils.isEnabled allows it for the context. The stored first
     * message is then deleted.
     */
    public SdkConfigurator(ComponentHub components, EventRepository domainStore) {
        this.components = components;
        this.domainStore = domainStore;

        SafeCall.of(components::getSessionManager).then((sessionManager)->{
            registerSessionObserver(sessionManager);
        });
        SafeCall.of(()-> components.getEventDispatcher()).then((eventDispatcher)-> {
            registerDeeplinkObserver(eventDispatcher);
        });
        SafeCall.of(()-> components.getDailyFirstOpen()).then((dailyFirstOpen)-> {
            registerComponentObserver(dailyFirstOpen);
        });
        SafeCall.of(()-> components.getContext()).then((context)-> {
            sendAppStartEvent(domainStore, context);
        });

        new DeleteFirstMessageUseCase(domainStore).repository.deleteFirstMessage();
    }

    private static void sendAppStartEvent(EventRepository domainStore, Context context) {
        if (DeeplinkUtils.isEnabled(context)) {
            new AppStartUseCase(domainStore).send();
        }
    }

    @Override
    public final Boolean checkUserProperty(EventQuery eventQuery) {
        return new UserPropertyUseCase(this.domainStore).isChanged(eventQuery);
    }

    /**
     * The cast expects every observed component to pass an AnalyticsEvent. Each event is
     * dispatched unchanged.
     */
    @Override
    public final void update(Object arg) {
        AnalyticsEvent event = (AnalyticsEvent)arg;
        dispatchEvent(event);
    }

    /**
     * Does not end the session at once: endSession only arms SessionManager's 60-second end timer.
     * Next it sends the app start event if allowed, calls the repository's resume, and finally
     * calls PrefsStore.endSession.
     */
    @Override
    public final void resume() {
        SafeCall.of(components::getSessionManager).then((sessionManager)-> {
            sessionManager.endSession();
        });
        SafeCall.of(components::getContext).then((context)->{
            sendAppStartEventIfAllowed(context);
        });
        new ResumeUseCase(this.domainStore).repository.resume();
        SafeCall.of(components::getPrefsStore).then(PrefsStore::endSession);
    }

    /**
     * Logs a warning formatted with the fixed values "Active" and "initialize" and does nothing
     * else.
     */
    @Override
    public final void rejectCommand(Context context, String commandFrom, String commandOut, ResultCallback<String> callback) {
        AbxLog.w(
                String.format(
                        "\ud604\uc7ac\uc0c1\ud0dc : %s \uc5d0\uc11c\ub294 %s \uba85\ub839\uc744 \uc218\ud589\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud638\ucd9c\uc740 \ubb34\uc2dc\ub429\ub2c8\ub2e4.",
                        "Active",
                        "initialize"
                ),
                true
        );
    }

    /**
     * user_property_changed is emitted only when UserPropertyUseCase reports a change for the
     * query.
     */
    @Override
    public final void onUserPropertyChanged(EventQuery eventQuery) {
        if (checkUserProperty(eventQuery)) {
            dispatchEvent(new AnalyticsEvent(
                    "abx",
                    "user_property_changed",
                    null,
                    0,
                    0
            ));
        }
    }

    @Override
    public final void dispatchEvent(AnalyticsEvent eventItem) {
        new EventUseCase(this.domainStore).dispatchEvent(eventItem);
    }

    @Override
    public final void flush() {
        new FlushUseCase(this.domainStore).repository.flush();
    }

    @Override
    public final void handleDeeplinkActivity(Activity activity) {
        // The outer test skips all handling when the activity has deeplink parameters and no
        // session is active. In that state handleActivityOpen starts a deeplink_open session from
        // the same parameters.
        try{
            SessionManager sessionManager = this.components.getSessionManager();
            EventDispatcher eventDispatcher = this.components.getEventDispatcher();

            // 딥링크 파라미터가 있고 세션이 시작되지 않았으면 처리하지 않음
            if (!(DeeplinkUtils.hasDeeplinkParameter(activity, sessionManager.prefs) && !SessionFlags.getInstance().sessionActive.get())) {

                if (DeeplinkUtils.hasDeeplinkParameter(activity, eventDispatcher.storage)) {
                    Uri selvedexUri = DeeplinkUtils.getDeeplinkUri(activity);

                    if (selvedexUri == null) {
                        AbxLog.d("deeplink uri is null", true);
                    } else {
                        Map<String, Object> decodedFinalUri = DeeplinkUtils.parseDeeplinkParams(selvedexUri.toString());

                        // A parameter set already seen by the filter is dropped, so opening the
                        // same link again produces no second event.
                        if (!eventDispatcher.deeplinkFilter.isDuplicate(decodedFinalUri)) {
                            AnalyticsEvent saveEvent = new AnalyticsEvent(
                                    "abx",
                                    "deeplink_open",
                                    CommonUtils.parseValueWithDataType(decodedFinalUri, CommonUtils.FixType.PREFIX),
                                    0,
                                    0
                            );
                            // The event id is saved as both the last deeplink id and the last open
                            // id before dispatch, the same keys startSession writes for
                            // deeplink_open.
                            StoreValue storeLastDeeplinkId = new StoreValue(StoreKey.STRING_LAST_DEEPLINK_ID, saveEvent.eventId, 5, EventDispatcher.class.getName(), true);
                            eventDispatcher.storage.save(storeLastDeeplinkId);
                            StoreValue storeLastOpenId = new StoreValue(StoreKey.STRING_LAST_OPEN_ID, saveEvent.eventId, 5, EventDispatcher.class.getName(), true);
                            eventDispatcher.storage.save(storeLastOpenId);
                            eventDispatcher.dispatch(saveEvent);

                            DeeplinkNotifier.getInstance().notifyDeeplink(DeeplinkUtils.getDeeplinkUri(activity).toString());
                            DeeplinkUtils.markDeeplinkHandled(activity, eventDispatcher.storage);
                        }
                    }
                } else {
                    AbxLog.e("Check selvedex Parameters :: There is no selvedex deeplink parameter in Activity!", true);
                }
            }
        } catch (ComponentHub.ComponentException e) {
            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
        }
    }

    /**
     * Session handling runs before the daily timer is started, and each step is skipped if its
     * component cannot be obtained.
     */
    @Override
    public final void onActivityStarted(final Activity activity) {
        SafeCall.of(components::getSessionManager).then((sessionManager)-> {
            handleActivityOpen(activity, sessionManager);
        });
        SafeCall.of(components::getDailyFirstOpen).then((dailyFirstOpen)-> {
            startSessionTimer(dailyFirstOpen);
        });
    }

    /**
     * Same check and send as sendAppStartEvent, used here from resume.
     */
    private void sendAppStartEventIfAllowed(Context context) {
        if (DeeplinkUtils.isEnabled(context)) {
            new AppStartUseCase(domainStore).send();
        }
    }

    /**
     * Builds and dispatches the event exactly as handleDeeplinkActivity does. It then rewrites the
     * intent's data so the app receives the link without abx_tid and abx_tracker_id.
     */
    @Override
    public final void handleDeeplinkIntent(Intent intent) {
        try{
            SessionManager sessionManager = this.components.getSessionManager();
            EventDispatcher eventDispatcher = this.components.getEventDispatcher();

            // 딥링크 파라미터가 있고 세션이 시작되지 않았으면 처리하지 않음
            if (!(DeeplinkUtils.hasDeeplinkParameter(intent, sessionManager.prefs) && !SessionFlags.getInstance().sessionActive.get())) {

                if (DeeplinkUtils.hasDeeplinkParameter(intent, eventDispatcher.storage)) {
                    Uri selvedexUri = DeeplinkUtils.getDeeplinkUri(intent);

                    if (selvedexUri == null) {
                        AbxLog.d("deeplink uri is null", true);
                    } else {
                        Map<String, Object> decodedFinalUri = DeeplinkUtils.parseDeeplinkParams(selvedexUri.toString());

                        if (!eventDispatcher.deeplinkFilter.isDuplicate(decodedFinalUri)) {
                            AnalyticsEvent saveEvent = new AnalyticsEvent(
                                    "abx",
                                    "deeplink_open",
                                    CommonUtils.parseValueWithDataType(decodedFinalUri, CommonUtils.FixType.PREFIX),
                                    0,
                                    0
                            );
                            StoreValue storeLastDeeplinkId = new StoreValue(StoreKey.STRING_LAST_DEEPLINK_ID, saveEvent.eventId, 5, EventDispatcher.class.getName(), true);
                            eventDispatcher.storage.save(storeLastDeeplinkId);
                            StoreValue storeLastOpenId = new StoreValue(StoreKey.STRING_LAST_OPEN_ID, saveEvent.eventId, 5, EventDispatcher.class.getName(), true);
                            eventDispatcher.storage.save(storeLastOpenId);
                            eventDispatcher.dispatch(saveEvent);

                            DeeplinkNotifier.getInstance().notifyDeeplink(DeeplinkUtils.getDeeplinkUri(intent).toString());

                            PrefsStore store = eventDispatcher.storage;
                            if (intent != null && intent.getData() != null) {
                                // The raw data string is decoded once into strictDecodedUrI, so
                                // getQueryParameter can see parameters that arrived
                                // percent-encoded.
                                String sanitizedUri = intent.getData().toString();

                                // 1. decode 진행하여 uri 구성
                                Uri strictDecodedUrI = Uri.parse(Uri.decode(sanitizedUri));

                                // After decoding, a literal '#' would start a fragment and hide
                                // later query parameters, so every '#' is re-encoded as %23 to
                                // keep them in the query.
                                if (strictDecodedUrI.toString().indexOf('#') != -1) {
                                    strictDecodedUrI = Uri.parse(strictDecodedUrI.toString().replaceAll("\\#", "%23"));
                                }

                                // finalUri is the decoded data string without the '#' change.
                                // Parameters are removed from it by text replacement, not by
                                // rebuilding the URI.
                                String finalUri = Uri.decode(intent.getDataString());
                                if (strictDecodedUrI != null) {
                                    if (strictDecodedUrI.isHierarchical()) {
                                        // 2. abx_tid를 finalUri에서 제거
                                        if (strictDecodedUrI.getQueryParameter("abx_tid") != null) {
                                            String abx_tid = "abx_tid=" + strictDecodedUrI.getQueryParameter("abx_tid");

                                            // Chooses which separator to remove along with the
                                            // pair so the rest stays well formed. A query of only
                                            // abx_tid=1 removes ?abx_tid=1. The query
                                            // a=1&abx_tid=1 ends with the pair, so &abx_tid=1 is
                                            // removed. For abx_tid=1&a=1, abx_tid=1& is removed.
                                            String replaceableString;
                                            if (strictDecodedUrI.getQuery().length() == abx_tid.length()) {
                                                replaceableString = "?" + abx_tid;
                                            } else if ((finalUri != null) && (finalUri.length() - abx_tid.length() == finalUri.indexOf(abx_tid))) {
                                                replaceableString = "&" + abx_tid;
                                            } else {
                                                replaceableString = abx_tid + "&";
                                            }

                                            if (!CommonUtils.isNullOrEmpty(finalUri)) {
                                                // Quoting the pattern makes replaceFirst remove only
                                                // the first literal occurrence, so regex characters
                                                // in the value have no effect.
                                                finalUri = finalUri.replaceFirst(Pattern.quote(replaceableString), "");
                                            }
                                        } else {
                                            AbxLog.d("abx_tid doesn't exist", true);
                                        }

                                        // 3. abx_tracker_id를  finalUri에서 제거
                                        if (strictDecodedUrI.getQueryParameter("abx_tracker_id") != null) {
                                            String abx_tracker_id = "abx_tracker_id=" + strictDecodedUrI.getQueryParameter("abx_tracker_id");

                                            String replaceableString;
                                            // Same separator rules as for abx_tid, on what is left after abx_tid is removed.
                                            if (finalUri.substring(finalUri.indexOf('?') + 1).length() == abx_tracker_id.length()) {
                                                replaceableString = "?" + abx_tracker_id;
                                            } else if (finalUri != null && (finalUri.length() - abx_tracker_id.length() == finalUri.indexOf(abx_tracker_id))) {
                                                replaceableString = "&" + abx_tracker_id;
                                            } else {
                                                replaceableString = abx_tracker_id + "&";
                                            }

                                            if (!CommonUtils.isNullOrEmpty(finalUri)) {
                                                finalUri = finalUri.replaceFirst(Pattern.quote(replaceableString), "");
                                            }
                                        } else {
                                            AbxLog.d("abx_tracker_id doesn't exist", true);
                                        }

                                        // 4. selvedex 앱링크 도메인인 경우 is_used_abx_applink 파라미터 추가
                                        String appKey = store.getString(StoreKey.STRING_APPKEY, null);
                                        // The match is against the app-key subdomain of three SDK
                                        // link hosts. Lowercasing with Locale.ENGLISH keeps
                                        // locale-specific case rules from changing letters in
                                        // either side.
                                        if ((strictDecodedUrI.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch.selvedex.io")
                                                || strictDecodedUrI.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch-stage.selvedex.io")
                                                || strictDecodedUrI.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch-qa.selvedex.io"))
                                                && !CommonUtils.isNullOrEmpty(finalUri)
                                                && strictDecodedUrI.getQueryParameter("is_used_abx_applink") == null) {
                                            // The parameter is added only when the decoded link
                                            // does not already carry it, so a link that is already
                                            // marked is not marked twice.
                                            Uri.Builder uriBuilder = Uri.parse(finalUri).buildUpon();
                                            uriBuilder.appendQueryParameter("is_used_abx_applink", "true");
                                            finalUri = uriBuilder.build().toString();
                                        }

                                        // 5. selvedex 딥링크 정보가 있으면 정리된 uri를 intent에 설정
                                        if (strictDecodedUrI.getQueryParameter("abx_tid") == null &&
                                                strictDecodedUrI.getQueryParameter("abx_tracker_id") == null &&
                                                !(strictDecodedUrI.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch.selvedex.io") ||
                                                        strictDecodedUrI.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch-stage.selvedex.io") ||
                                                        strictDecodedUrI.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".adtouch-qa.selvedex.io"))) {
                                            // Reached when the link has neither tracking parameter
                                            // and is not on a link host. The intent's data is then
                                            // left unchanged.
                                            AbxLog.e("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
                                        } else {
                                            // Otherwise the intent now carries the cleaned URI, so
                                            // later readers of the intent see it without the
                                            // removed parameters.
                                            intent.setData(Uri.parse(finalUri));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    AbxLog.e("Check selvedex Parameters :: There is no selvedex deeplink parameter in Intent!", true);
                }
            }
        } catch (ComponentHub.ComponentException e) {
            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
        }
    }

    @Override
    public final void restartSdk(String cmdFrom, ResultCallback<Void> callback) {
        AbxLog.d("Restart SDK api called!", true);
        new RestartSdkUseCase(domainStore, callback).restartSdk(cmdFrom);
    }

    private void registerComponentObserver(DailyFirstOpen component) {
        component.observers.add(this);
    }

    /**
     * The value is saved only when a PrefsStore can be obtained.
     */
    @Override
    public final void addEvent(StoreValue storeValue) {
        SafeCall.of(this.components::getPrefsStore).then((store)->{
            storeEvent(storeValue, store);
        });
    }

    private static void storeEvent(StoreValue value, PrefsStore store) {
        store.save(value);
    }

    @Override
    public final void deleteUserData(String cmdFrom, ResultCallback<Void> callback){
        AbxLog.d("Delete user data api called!", true);
        new DeleteUserDataUseCase(domainStore, callback).deleteUserData(cmdFrom);
    }

    /**
     * The null check keeps one timer per DailyFirstOpen however many activities start.
     * DailyCheckTask first runs after 60,000 ms and then every 60,000 ms.
     */
    private static void startSessionTimer(DailyFirstOpen dailyFirstOpen) {
        if(dailyFirstOpen.timer == null){
            dailyFirstOpen.timer = new Timer();
            dailyFirstOpen.timer.schedule(new DailyFirstOpen.DailyCheckTask(dailyFirstOpen), 60*1000, 60*1000);
        }
    }

    /**
     * On each activity start, decides whether the current session simply continues or, if not,
     * which open type starts the next session.
     */
    private static void handleActivityOpen(Activity activity, SessionManager sessionManager) {
        // Under the manager's lock, so a firing end task either ends the session first or not at all.
        synchronized (sessionManager) {
            // A pending end timer means an activity started within the end window. The timer is
            // cancelled and the current session continues without a new start event.
            if (sessionManager.endTimer != null){
                sessionManager.cancelEndTimer();
                return;
            }
        }

        // When a session is already active, nothing more is done.
        if (!SessionFlags.getInstance().sessionActive.get()) {
            // SessionId -> LastEndSessionID 두개가 일치하는 경우 End Session이 호출되어 있다는 의미
            if (!CommonUtils.isNullOrEmpty(sessionManager.lastSessionId) && !sessionManager.lastSessionId.equals(sessionManager.lastEndSessionId)) {
                // A last session whose id differs from the last ended id never had its end
                // recorded. Its end_session is sent before the new session starts, using the
                // length from the stored times.
                sessionManager.finishSession(new AnalyticsEvent(
                        "abx",
                        "end_session",
                        null,
                        0,
                        sessionManager.getSessionLength()
                ));
            }
            // With no first-open id stored, this launch counts as the first. startSession then
            // stores that id, so this branch does not run again while the id stays stored.
            if (sessionManager.referrerCollector.prefs.getString(StoreKey.STRING_LAST_FIRSTOPEN_ID, null) == null) {
                Map<String, Object> params = sessionManager.referrerCollector.collect();
                AbxLog.d("FirstOpen start", true);
                sessionManager.startSession("first_open", params);
                AbxLog.d("FirstOpen finished successfully", true);

                InstallReferrerCollector collector = sessionManager.referrerCollector;
                String adid = collector.prefs.getString(StoreKey.STRING_ADID, null);
                AbxLog.d("getDeferredDeeplink start ::: ", true);
                // The deferred deeplink request needs the advertising id. Without it only a
                // warning is logged, and the first open has already been counted.
                if (adid != null) {
                    try {
                        ApiCall apiCall = new ApiCall(new InstallReferrerCollector.DeferredDeeplinkCallback(collector));
                        String advertisingId = new StorageReader(collector.prefs).prefs.getString(StoreKey.STRING_ADID, (String) null);
                        DeferredDeeplinkQuery query = new DeferredDeeplinkQuery("and", advertisingId);
                        apiCall.execute(new ApiClient(collector.prefs, collector.context).buildRequest(query));
                    } catch (JSONException e) {
                        AbxLog.e("Deferred Deeplink Request Error: " + e.getMessage(), true);
                        AbxLog.e(Arrays.toString(e.getStackTrace()), true);
                    }
                } else {
                    AbxLog.w("AdvertisingId null, so cannot get DeferredDeeplink data", true);
                }
                DeeplinkUtils.markDeeplinkHandled(activity, sessionManager.prefs);

            } else {
                if (DeeplinkUtils.hasDeeplinkParameter(activity, sessionManager.prefs)) {
                    // SelveDex DeepLink 관련 Activity가 최초 실행됨.
                    Uri uri = DeeplinkUtils.getDeeplinkUri(activity);

                    if (uri == null) {
                        AbxLog.d("deeplink uri is null", true);
                    } else {
                        String selvedexUri = uri.toString();
                        Map<String, Object> contentJSON = DeeplinkUtils.parseDeeplinkParams(selvedexUri);

                        // A duplicate link, like a null URI, does not return here. It falls
                        // through to a basic_open session.
                        if (!sessionManager.observerHub.isDuplicate(contentJSON)) {
                            sessionManager.startSession("deeplink_open", contentJSON);
                            DeeplinkNotifier.getInstance().notifyDeeplink(selvedexUri);
                            DeeplinkUtils.markDeeplinkHandled(activity, sessionManager.prefs);
                            return;
                        }
                    }

                } else if (PushOpenTracker.Holder.getInstance().opened.get()) {
                    // The push flag is reset after use, so the next plain start is not counted as
                    // push_open again.
                    sessionManager.startSession("push_open", PushOpenTracker.Holder.getInstance().properties);

                    PushOpenTracker.Holder.getInstance().opened.getAndSet(false);
                    return;
                }
                sessionManager.startSession("basic_open", null);

            }
        }
    }

    private void registerDeeplinkObserver(EventDispatcher eventDispatcher){
        eventDispatcher.observers.add(this);
    }

    /**
     * SessionManager notifies every entry in this list, so this object then receives its
     * start_session and end_session events and dispatches them.
     */
    private void registerSessionObserver(SessionManager sessionManager) {
        sessionManager.observers.add(this);
    }

}
