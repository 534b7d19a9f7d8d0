/*
 * Keeps a single analytics session and saves its ids, times and end flag to PrefsStore, so the
 * constructor can restore them after a restart. startSession emits a start_session event and sets
 * the shared session flag. endSession saves the end time and arms a 60-second timer whose task
 * calls finishSession. finishSession emits end_session at most once and clears the flag. If
 * cancelEndTimer runs before the timer fires, the session stays alive and no end event is sent.
 * Every event goes synchronously to each entry of the observers list, in the order they were
 * added.
 */
package io.selvedex.sdk.component.session;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.ObserverHub;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.state.SessionFlags;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.core.storage.StoreValue;
import io.selvedex.sdk.domain.EventRepository;
import io.selvedex.sdk.domain.model.AnalyticsEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class SessionManager {

    public PrefsStore prefs;
    public InstallReferrerCollector referrerCollector;
    private EventRepository eventRepository;
    public ObserverHub observerHub;
    public List<IObserver<AnalyticsEvent>> observers;
    /**
     * Id of the most recently started session. When it equals lastEndSessionId, that session's end
     * has already been recorded.
     */
    public String lastSessionId;
    public String lastEndSessionId;
    private long sessionCreatedTime;
    private long sessionEndTime;
    /**
     * Set when end_session is emitted and cleared by startSession, so repeated finishSession calls
     * emit at most one end event per session.
     */
    private boolean endSessionSent;
    /**
     * Non-null only while a delayed end is pending. cancelEndTimer and the timer task both read
     * and clear it while holding the manager's lock.
     */
    public volatile Timer endTimer;

    public SessionManager(PrefsStore prefs, InstallReferrerCollector referrerCollector, EventRepository eventRepository, ObserverHub observerHub) {
        this.prefs = prefs;
        this.referrerCollector = referrerCollector;
        this.eventRepository = eventRepository;
        this.observerHub = observerHub;
        this.observers = new ArrayList<>();
        // 초기값 설정
        this.lastSessionId = prefs.getString(StoreKey.STRING_LAST_CREATED_SESSION_ID, null);
        this.lastEndSessionId = prefs.getString(StoreKey.STRING_LAST_END_SESSION_ID, null);
        // Both times default to 0 when nothing is stored. A 0 end time later makes startSession
        // report lastOpen as 0.
        this.sessionCreatedTime = prefs.getLong(StoreKey.LONG_LAST_SESSION_CREATED_TIME, 0L);
        this.sessionEndTime = prefs.getLong(StoreKey.LONG_LAST_SESSION_END_TIME, 0L);
        this.endSessionSent = prefs.getBoolean(StoreKey.BOOLEAN_IS_END_SESSION_SENT_LAST);
        this.endTimer = null;
    }

    /**
     * Runs on the caller's thread, so each observer's update finishes before the next observer is
     * called.
     */
    private void notifyObservers(AnalyticsEvent event) {
        for (IObserver<AnalyticsEvent> observer : observers) {
            observer.update(event);
        }
    }

    /**
     * Saves the end time at once but sends the end event only after 60,000 ms. Cancelling any
     * pending timer first means a second call restarts that window instead of leaving two tasks
     * queued.
     */
    public final void endSession() {
        cancelEndTimer();
        this.sessionEndTime = System.currentTimeMillis();
        StoreValue storeSessionEndTime = new StoreValue(StoreKey.LONG_LAST_SESSION_END_TIME, sessionEndTime, 5, SessionManager.class.getName(), true);
        this.prefs.save(storeSessionEndTime);

        // The length is fixed here from the end time just saved, even though the event is emitted
        // a minute later. For example, created at 1,000 and ended at 61,000 gives 60,000 ms.
        final AnalyticsEvent endEvent = new AnalyticsEvent(
                "abx", "end_session", getSessionLength(), CommonUtils.getCurrentUTCInDBFormat());

        this.endTimer = new Timer();
        this.endTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // The null check lets cancelEndTimer win a race: once the timer has been cleared,
                // a task that still fires does nothing. Both run under the manager's lock, and the
                // timer is cancelled so that its thread ends.
                synchronized (SessionManager.this) {
                    if (endTimer != null){
                        endTimer.cancel();
                        endTimer = null;
                        SessionManager.this.finishSession(endEvent);
                        SessionManager.this.prefs.endSession();
                    }
                }
            }
        }, 60*1000);
    }

    public final synchronized void cancelEndTimer() {
        if(endTimer != null){
            endTimer.cancel();
            endTimer = null;
        }
    }

    /**
     * Gives the stored end time minus the stored creation time, in milliseconds.
     */
    public final long getSessionLength() { return this.sessionEndTime - this.sessionCreatedTime; }

    public final void finishSession(final AnalyticsEvent endEvent) {
        // Returns without doing anything until the next startSession clears the flag, so duplicate
        // end requests send nothing more.
        if (this.endSessionSent) {
            return;
        }

        // The matching ids are what handleActivityOpen checks to tell that this session's end was
        // already recorded.
        this.lastEndSessionId = this.lastSessionId;

        StoreValue storeLastEndSessionId = new StoreValue(StoreKey.STRING_LAST_END_SESSION_ID, this.lastSessionId, 5, SessionManager.class.getName(), true);
        this.prefs.save(storeLastEndSessionId);

        notifyObservers(endEvent);

        // Clearing the shared flag is what lets the next startSession run, since that method
        // returns early while the flag is set.
        SessionFlags.getInstance().sessionActive.getAndSet(false);

        this.endSessionSent = true;

        // The flag is saved too, so a restored manager does not send the same end event again.
        StoreValue storeEndSessionSent = new StoreValue(StoreKey.BOOLEAN_IS_END_SESSION_SENT_LAST, this.endSessionSent, 5, SessionManager.class.getName(), true);
        this.prefs.save(storeEndSessionSent);
    }

    public final void startSession(String openType, Map<String, Object> properties) {
        // Only one session can be active. A call while the flag is set changes no ids, times or
        // stored keys.
        if (SessionFlags.getInstance().sessionActive.get()) {
            return;
        }

        // The new id and creation time are saved before any event is built, so later
        // getSessionLength and finishSession calls refer to this session.
        this.lastSessionId = CommonUtils.randomUUIDWithCurrentTime();
        StoreValue storeLastSessionId = new StoreValue(StoreKey.STRING_LAST_CREATED_SESSION_ID, lastSessionId, 5, SessionManager.class.getName(), true);
        this.prefs.save(storeLastSessionId);

        this.sessionCreatedTime = System.currentTimeMillis();
        StoreValue storeSessionCreatedTime = new StoreValue(StoreKey.LONG_LAST_SESSION_CREATED_TIME, sessionCreatedTime, 5, SessionManager.class.getName(), true);
        this.prefs.save(storeSessionCreatedTime);

        this.eventRepository.onSessionStart();
        // Request를 보내야할 상황인지 체크후 request를 날린다
        int minutesToExpiry = prefs.getInt(StoreKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, -1);
        long lastResponseTime = prefs.getLong(StoreKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1L);

        // Refetches in-app messages when either stored value is missing or the cache has expired.
        // For example, a 30-minute expiry and a last response at time T refetch once now passes T
        // + 1,800,000 ms. The multiply is done in long, so long expiries do not overflow.
        if (minutesToExpiry == -1 || lastResponseTime == -1L || (lastResponseTime + minutesToExpiry * 60L * 1000) < System.currentTimeMillis() ) {
            this.eventRepository.requestInAppMessages();
        }

        // A map passed in by the caller is changed in place: abx:open_type is added to that same
        // map.
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        properties.put("abx:open_type", openType);
        AnalyticsEvent saveEvent;
        // Last Open시간은 Last End Session 시간을 기준으로
        // Last End Session Time == 0 이면 한번도 종료된적이 없으니 앱처음 킴 기준임
        long lastOpen = sessionEndTime != 0 ? System.currentTimeMillis() - sessionEndTime : 0;
        // lastOpen is the time in ms since the previous session ended. For example, an end at
        // 100,000 and a start at 160,000 gives 60,000. It is 0 when no end time has ever been
        // stored.
        saveEvent = new AnalyticsEvent(
                "abx",
                "start_session",
                CommonUtils.parseValueWithDataType(properties, CommonUtils.FixType.PREFIX),
                lastOpen,
                0
        );

        // The start event's id is saved as the latest open id, and also as the first-open or
        // deeplink id. push_open and basic_open leave these keys as they were. handleActivityOpen
        // uses the stored first-open id to decide whether a launch is the first.
        if (openType.equals("first_open")) {
            StoreValue storeFirstOpenId = new StoreValue(StoreKey.STRING_LAST_FIRSTOPEN_ID, saveEvent.eventId, 5, SessionManager.class.getName(), true);
            this.prefs.save(storeFirstOpenId);
            StoreValue storeOpenId = new StoreValue(StoreKey.STRING_LAST_OPEN_ID, saveEvent.eventId, 5, SessionManager.class.getName(), true);
            this.prefs.save(storeOpenId);
        } else if (openType.equals("deeplink_open")) {
            StoreValue storeDeeplinkId = new StoreValue(StoreKey.STRING_LAST_DEEPLINK_ID, saveEvent.eventId, 5, SessionManager.class.getName(), true);
            this.prefs.save(storeDeeplinkId);
            StoreValue storeOpenId = new StoreValue(StoreKey.STRING_LAST_OPEN_ID, saveEvent.eventId, 5, SessionManager.class.getName(), true);
            this.prefs.save(storeOpenId);
        }

        // Observers receive start_session before the active flag is set and before endSessionSent
        // is cleared.
        notifyObservers(saveEvent);

        SessionFlags.getInstance().sessionActive.getAndSet(true);
        this.endSessionSent = false;

        StoreValue storeEndSessionSent = new StoreValue(StoreKey.BOOLEAN_IS_END_SESSION_SENT_LAST, this.endSessionSent, 5, SessionManager.class.getName(), true);
        this.prefs.save(storeEndSessionSent);
    }

}
