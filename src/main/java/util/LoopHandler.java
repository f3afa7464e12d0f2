package util;

import android.os.Handler;

/**
 * Posts work to the looper of its handler.
 */
public final class LoopHandler {
    public final Handler handler;

    public LoopHandler(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
