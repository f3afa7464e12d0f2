/*
 * Joins child timelines, with child i as window i. It counts as empty only when every child is
 * empty, which includes having no children. fillPeriod lets the first child that lists the uid
 * fill the offset, then sets the window to that child's index. An unknown uid leaves period
 * untouched.
 */
package player;

import common.PlaybackTimeline;
import common.TimelinePeriod;

import java.util.Arrays;

/**
 * The timelines of a playlist's sources, one window each.
 */
public final class PlaylistTimeline extends PlaybackTimeline {
    public final PlaybackTimeline[] timelines;

    public PlaylistTimeline(PlaybackTimeline... timelines) {
        super(new Object[0], new long[0]);
        this.timelines = timelines;
    }

    @Override
    public boolean isEmpty() {
        return Arrays.stream(timelines).allMatch(PlaybackTimeline::isEmpty);
    }

    @Override
    public void fillPeriod(Object uid, TimelinePeriod period) {
        for (int index = 0; index < timelines.length; index++) {
            if (Arrays.asList(timelines[index].periodUids).contains(uid)) {
                timelines[index].fillPeriod(uid, period);
                period.windowIndex = index;
                return;
            }
        }
    }
}
