package io.selvedex.sdk.component.session;

import io.selvedex.sdk.component.CancelableGroup;
import io.selvedex.sdk.component.Cancelable;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.domain.EventRepository;
import io.selvedex.sdk.domain.model.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Holds state for the daily first-open check; timer is set elsewhere and cleared by cancel.
 */
public final class DailyFirstOpen implements Cancelable {

    public List<IObserver<AnalyticsEvent>> observers;
    public Timer timer;

    public String previousDate;
    public Boolean sentFlag;

    public PrefsStore storage;
    public EventRepository apiClient;

    public DailyFirstOpen(PrefsStore storage, EventRepository apiClient) {

        this.previousDate = null;
        this.storage = storage;
        this.apiClient = apiClient;
        this.observers = new ArrayList<>();

        // Joins the global group so a group cancel stops its timer.
        CancelableGroup.SingletonHolder.getInstance().add(this);

    }

    public final void dispatch(AnalyticsEvent event) {
        for (IObserver<AnalyticsEvent> observer : observers)
            observer.update(event);
    }

    @Override
    public final void cancel() {
        // Safe to call repeatedly; only a live timer is cancelled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
