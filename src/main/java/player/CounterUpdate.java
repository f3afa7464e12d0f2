package player;

/**
 * An update of a decoder's counters.
 */
public final class CounterUpdate {
}
