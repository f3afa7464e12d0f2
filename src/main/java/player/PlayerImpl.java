/*
 * Holds a player's mutable state, its listeners and its analytics collector; tasks outside this
 * class write the slots directly. getCurrentIndex finds the current window by filling the shared
 * period object from the timeline, or uses the masking index while the timeline is empty.
 * updatePlaybackState stores the new state before notifying, so listeners already see it. It sends
 * the timeline change before the position discontinuity.
 */
package player;

import analytics.EventCollector;

import common.TimelinePeriod;
import common.TrackFormat;
import common.VideoDimensions;

import holder.ObjectHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's state, its listeners and its analytics.
 */
public final class PlayerImpl {
    public final ObjectHolder videoCounterTarget = new ObjectHolder(null);
    public final ObjectHolder audioCounterTarget = new ObjectHolder(null);
    public final ListenerSet listeners = new ListenerSet();
    public final List<SourceHolder> sourceHolders = new ArrayList<>();
    public final TimelinePeriod period = new TimelinePeriod();
    public final EventCollector analytics;
    public PlaybackState playbackState;
    public VideoDimensions videoSize;
    public TrackFormat videoFormat;
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    /**
     * -1 means no masking index; with an empty timeline, getCurrentIndex then gives window 0.
     */
    public int maskingIndex = -1;
    public long maskingPositionMs;

    public PlayerImpl(EventCollector analytics, PlaybackState playbackState) {
        this.analytics = analytics;
        this.playbackState = playbackState;
    }

    public int getCurrentIndex() {
        if (playbackState.timeline.isEmpty()) {
            return maskingIndex == -1 ? 0 : maskingIndex;
        }
        playbackState.timeline.fillPeriod(playbackState.periodId.uid, period);
        return period.windowIndex;
    }

    public void updatePlaybackState(PlaybackState state, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int discontinuityIndex) {
        PlaybackState previous = playbackState;
        playbackState = state;
        // Compared by reference: passing the same timeline object again sends no timeline event,
        // even when other fields changed.
        if (state.timeline != previous.timeline) {
            listeners.sendEvent(0, listener -> listener.onTimelineChanged(state.timeline, timelineChangeReason));
        }
        if (positionDiscontinuity) {
            listeners.sendEvent(11, listener -> listener.onPositionDiscontinuity(discontinuityReason, discontinuityPositionUs, discontinuityIndex));
        }
    }
}
