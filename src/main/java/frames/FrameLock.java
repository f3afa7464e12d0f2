package frames;

/**
 * The lock that frame work runs in.
 */
public abstract class FrameLock {
    public final Object lock = new Object();

    public abstract void prepare();
}
