package analytics;

import source.PeriodId;

/**
 * The time of an analytics event and the period it belongs to.
 */
public final class EventTime {
    public final long realtimeMs;
    public final PeriodId periodId;

    public EventTime(long realtimeMs, PeriodId periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
