package analytics;

import source.PeriodId;

/**
 * The periods being played and read, set by the caller.
 */
public final class PeriodTracker {
    public PeriodId playingPeriodId;
    public PeriodId readingPeriodId;
}
