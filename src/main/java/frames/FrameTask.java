package frames;

/**
 * The frame lock and the thread check of the default DispatchTask kind.
 */
public final class FrameTask {
    public final ThreadChecker checker;
    public final FrameLock frameLock;

    public FrameTask(ThreadChecker checker, FrameLock frameLock) {
        this.checker = checker;
        this.frameLock = frameLock;
    }
}
