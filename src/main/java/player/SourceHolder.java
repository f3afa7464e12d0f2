package player;

import common.PlaybackTimeline;

/**
 * A playlist source and its latest timeline.
 */
public final class SourceHolder {
    public PlaybackTimeline timeline;
}
