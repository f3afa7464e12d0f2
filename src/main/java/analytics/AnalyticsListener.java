package analytics;

/**
 * Receives the events that an EventCollector sends.
 */
public interface AnalyticsListener {
    void onEvent(EventTime eventTime, int eventId, Object event);
}
