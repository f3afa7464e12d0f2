package util;

/**
 * Signals that something is ready.
 */
public interface ReadySignal {
    void signal();
}
