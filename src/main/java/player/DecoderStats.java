package player;

/**
 * The counters of a decoder, locked by their writers.
 */
public final class DecoderStats {
}
