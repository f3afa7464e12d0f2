package common;

/**
 * The format of a track.
 */
public final class TrackFormat {
}
