/*
 * Registers its RoutingCallback on an AudioTrack with a handler on the constructing thread's
 * looper, so routing changes arrive on that thread.
 */
package routing;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import audiooutput.RoutingCallback;

import player.Reference;

/**
 * Watches where an AudioTrack is routed, on the current looper.
 */
public final class RoutingMonitor {
    /**
     * Looper.myLooper() is null on a thread without a looper, so this must be built on a looper
     * thread.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final RoutingCallback callback = new RoutingCallback(this);
    public final Reference sinkHolder;

    public RoutingMonitor(AudioTrack audioTrack, Reference sinkHolder) {
        this.sinkHolder = sinkHolder;
        audioTrack.addOnRoutingChangedListener(callback, handler);
    }
}
