/*
 * Describes one window whose periods come from two parallel arrays: uid i starts
 * positionsInWindowUs[i] microseconds into the window. fillPeriod always reports window 0.
 */
package common;

import java.util.Arrays;

/**
 * The periods of one window and where each starts in it.
 */
public class PlaybackTimeline {
    public final Object[] periodUids;
    public final long[] positionsInWindowUs;

    public PlaybackTimeline(Object[] periodUids, long[] positionsInWindowUs) {
        this.periodUids = periodUids;
        this.positionsInWindowUs = positionsInWindowUs;
    }

    public boolean isEmpty() {
        return periodUids.length == 0;
    }

    public void fillPeriod(Object uid, TimelinePeriod period) {
        period.windowIndex = 0;
        // indexOf matches with equals. An unknown uid gives -1, and the array read then throws.
        period.positionInWindowUs = positionsInWindowUs[Arrays.asList(periodUids).indexOf(uid)];
    }
}
