/*
 * Fans an AnalyticsEvent out to the registered observers. storage and deeplinkFilter are kept as
 * public fields and are not read here.
 */
package io.selvedex.sdk.component.session;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.ObserverHub;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.domain.model.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

    public PrefsStore storage;
    public ObserverHub deeplinkFilter;

    public List<IObserver<AnalyticsEvent>> observers;

    public EventDispatcher(PrefsStore storage, ObserverHub deeplinkFilter) {
        this.storage = storage;
        this.deeplinkFilter = deeplinkFilter;
        this.observers = new ArrayList<>();
    }

    /**
     * Calls each observer synchronously in list order, so an exception from one observer stops the
     * rest.
     */
    public final void dispatch(AnalyticsEvent event) {
        for (IObserver<AnalyticsEvent> observer : observers) {
            observer.update(event);
        }
    }
}
