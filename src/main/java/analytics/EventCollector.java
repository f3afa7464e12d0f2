/*
 * Stamps events with SystemClock.elapsedRealtime and a period, and hands each event to every
 * listener in list order, synchronously on the caller's thread.
 */
package analytics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import source.PeriodId;

/**
 * Sends analytics events, with their times, to its listeners.
 */
public final class EventCollector {
    public final PeriodTracker periodTracker = new PeriodTracker();
    public final List<AnalyticsListener> listeners = new ArrayList<>();

    public EventTime eventTimeFor(PeriodId periodId) {
        return new EventTime(SystemClock.elapsedRealtime(), periodId);
    }

    public EventTime readingEventTime() {
        // Uses whatever reading period the caller last set on the tracker; if it was never set,
        // the event time carries a null period.
        return eventTimeFor(periodTracker.readingPeriodId);
    }

    public void send(EventTime eventTime, int eventId, Object event) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(eventTime, eventId, event);
        }
    }
}
