/*
 * Adds timeline changes and position discontinuities to the inherited video size callback.
 * ListenerSet calls these on each registered listener in turn.
 */
package player;

import common.PlaybackTimeline;

import video.VideoSizeListener;

/**
 * Receives a player's events.
 */
public interface PlayerListener extends VideoSizeListener {
    void onTimelineChanged(PlaybackTimeline timeline, int reason);

    void onPositionDiscontinuity(int reason, long positionUs, int index);
}
