/*
 * Detects the first check of each local day and records it in prefs. It then sends a first-open
 * event through the repository and tells observers with a daily_first_open AnalyticsEvent.
 * DailyCheckTask does this work on a Timer thread, reading and writing the owner's previousDate
 * and sentFlag along with their persisted copies in storage. Because the send flag is persisted, a
 * day change seen in one run can be dispatched in a later run once the app is in the foreground.
 * The owner joins the shared CancelableGroup, so its timer, once assigned, stops with the group.
 */
package io.selvedex.sdk.component.session;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.CancelableGroup;
import io.selvedex.sdk.component.Cancelable;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.core.AppStorage;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.core.storage.StoreValue;
import io.selvedex.sdk.domain.EventRepository;
import io.selvedex.sdk.domain.usecase.SendFirstOpen;
import io.selvedex.sdk.domain.model.AnalyticsEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public final class DailyFirstOpen implements Cancelable {

    public List<IObserver<AnalyticsEvent>> observers;
    public Timer timer;

    public String previousDate;
    /**
     * Loaded lazily from prefs on the first run. A value of true means a day change was recorded
     * but observers have not yet been told.
     */
    public Boolean sentFlag;

    public PrefsStore storage;
    public EventRepository eventRepository;

    public DailyFirstOpen(PrefsStore storage, EventRepository eventRepository) {

        this.previousDate = null;
        this.storage = storage;
        this.eventRepository = eventRepository;
        this.observers = new ArrayList<>();

        CancelableGroup.SingletonHolder.getInstance().add(this);

    }

    public final void dispatch(AnalyticsEvent event) {
        for (IObserver<AnalyticsEvent> observer : observers)
            observer.update(event);
    }

    @Override
    public final void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static final class DailyCheckTask extends TimerTask {
        public final DailyFirstOpen owner;

        public DailyCheckTask(DailyFirstOpen dailyFirstOpen) {
            this.owner = dailyFirstOpen;
        }

        @Override
        public final void run() {
            // Does nothing while the app is flagged as in the background or terminated.
            if (!AppStorage.AppStateFlags.getInstance().inBackground.get() && !AppStorage.AppStateFlags.getInstance().terminated.get()) {
                try {
                    owner.previousDate = owner.storage.getString(StoreKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);
                    // Takes the current zone's full id (a short name such as "KST" is no zone id and
                    // would resolve to GMT) and resolves it back.
                    String timeZoneId = TimeZone.getDefault().getID();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                    String today = simpleDateFormat.format(new Date());
                    String prevDate = owner.previousDate;
                    if (owner.sentFlag == null) {
                        if (owner.storage.getString(StoreKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null) == null) {
                            owner.sentFlag = Boolean.FALSE;
                        } else {
                            // Boolean.valueOf yields true only for "true", ignoring case, so any
                            // other stored text reads as false.
                            owner.sentFlag = Boolean.valueOf(owner.storage.getString(StoreKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
                        }
                    }
                    // With no stored date, today is saved as the previous date, so the very first
                    // run records the day without sending an event.
                    if (CommonUtils.isNullOrEmpty(prevDate)) {
                        owner.storage.save(new StoreValue(StoreKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, today, 5, DailyFirstOpen.class.getName(), true));
                        prevDate = today;
                        owner.previousDate = today;
                    }
                    AbxLog.i("Daily First Open... NOW : " + today + " , PREV : " + prevDate, true);
                    if (!prevDate.equals(today)) {
                        // On a day change, the stored notification id is cleared, the new date is
                        // saved, and the send flag is persisted as true before SendFirstOpen runs.
                        owner.storage.save(new StoreValue(StoreKey.STRING_ABX_NOTIFICATION_ID, "", 5, DailyFirstOpen.class.getName(), true));
                        owner.storage.save(new StoreValue(StoreKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, today, 5, DailyFirstOpen.class.getName(), true));
                        owner.sentFlag = Boolean.TRUE;
                        owner.storage.save(new StoreValue(StoreKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, owner.sentFlag.toString(), 5, DailyFirstOpen.class.getName(), true));
                        new SendFirstOpen(owner.eventRepository).send();
                    }
                    // When the app is in the foreground and a day change is pending, the flag is
                    // cleared and persisted. Observers get the event only if sessionReady is not
                    // set.
                    if (AppStorage.AppStateFlags.getInstance().inForeground.get() && owner.sentFlag.booleanValue()) {
                        owner.sentFlag = Boolean.FALSE;
                        owner.storage.save(new StoreValue(StoreKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, owner.sentFlag.toString(), 5, DailyFirstOpen.class.getName(), true));
                        if (!AppStorage.AppStateFlags.getInstance().sessionReady.get()) {
                            owner.dispatch(new AnalyticsEvent("abx", "daily_first_open", null, 0L, 0L));
                        }
                    }
                    owner.previousDate = today;
                    // For example, an expiry of 60 minutes and a response stored at time t expire
                    // at t + 3,600,000 ms. A -1 sentinel in either value forces a refresh.
                    int minutesToExpiry = owner.storage.getInt(StoreKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, -1);
                    long lastResponseTime = owner.storage.getLong(StoreKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, -1);
                    // Refresh in-app messages when no expiry info is stored or the cached response has expired.
                    if (minutesToExpiry == -1 || lastResponseTime == -1
                            || lastResponseTime + minutesToExpiry * 60L * 1000 < System.currentTimeMillis()) {
                        owner.eventRepository.refreshInAppMessages();
                    }
                } catch (Exception e) {
                    // Catching here keeps the Timer thread alive, since an exception that escapes
                    // a TimerTask ends its Timer.
                    AbxLog.e(Arrays.toString(e.getStackTrace()), true);
                }
            }
        }
    }
}
