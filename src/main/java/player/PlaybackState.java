/*
 * Immutable snapshot of playback carried by updates: the timeline, the period being played, the
 * current position and the discontinuity position, both in microseconds.
 */
package player;

import common.PlaybackTimeline;
import source.PeriodId;

/**
 * The timeline, the playing period and its positions.
 */
public final class PlaybackState {
    public final PlaybackTimeline timeline;
    public final PeriodId periodId;
    public final long positionUs;
    public final long discontinuityPositionUs;

    public PlaybackState(PlaybackTimeline timeline, PeriodId periodId, long positionUs, long discontinuityPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.positionUs = positionUs;
        this.discontinuityPositionUs = discontinuityPositionUs;
    }
}
