package stream;

/**
 * What a stream reports about itself.
 */
public final class StreamInfo {
}
