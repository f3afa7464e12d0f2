package frames;

/**
 * Checks that it is used on the thread that created it.
 */
public final class ThreadChecker {
    private final Thread thread = Thread.currentThread();

    public void verify() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException();
        }
    }
}
