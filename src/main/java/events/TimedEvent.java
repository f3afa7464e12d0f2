package events;

import analytics.EventTime;
import player.DecoderStats;

/**
 * An analytics event with its time, the decoder stats and its kind.
 */
public final class TimedEvent {
    public final EventTime eventTime;
    public final DecoderStats stats;
    public final int kind;

    public TimedEvent(EventTime eventTime, DecoderStats stats, int kind) {
        this.eventTime = eventTime;
        this.stats = stats;
        this.kind = kind;
    }
}
