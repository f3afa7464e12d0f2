package frames;

/**
 * An action run inside a frame lock.
 */
public interface LockedAction {
    void run();
}
