package common;

/**
 * A period's window and its position in it.
 */
public final class TimelinePeriod {
    public int windowIndex;
    public long positionInWindowUs;
}
