/*
 * Forwards media metrics to one PlaybackSession. Each static helper takes the reporter and one
 * event type, and calls the matching session report method directly, with no buffering or checks.
 * Events therefore reach the session in the order the helpers are called.
 */
package analytics;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackSession;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

/**
 * Reports media metrics to a PlaybackSession.
 */
public final class MetricsReporter {
    /**
     * Fixed at construction, so one reporter sends to exactly one session for its whole life.
     */
    public final PlaybackSession session;

    public MetricsReporter(PlaybackSession session) {
        this.session = session;
    }

    public static void reportTrackChange(MetricsReporter reporter, TrackChangeEvent event) {
        reporter.session.reportTrackChangeEvent(event);
    }

    public static void reportNetwork(MetricsReporter reporter, NetworkEvent event) {
        reporter.session.reportNetworkEvent(event);
    }

    public static void reportPlaybackError(MetricsReporter reporter, PlaybackErrorEvent event) {
        reporter.session.reportPlaybackErrorEvent(event);
    }

    public static void reportPlaybackMetrics(MetricsReporter reporter, PlaybackMetrics event) {
        reporter.session.reportPlaybackMetrics(event);
    }

    public static void reportPlaybackState(MetricsReporter reporter, PlaybackStateEvent event) {
        reporter.session.reportPlaybackStateEvent(event);
    }
}
