package util;

/**
 * Takes a value.
 */
public interface ValueConsumer {
    void accept(Object value);
}
