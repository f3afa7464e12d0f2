/*
 * Bridges the platform routing-changed callback to its RoutingMonitor by running DispatchTask kind
 * 25 with the monitor and the router, synchronously on whichever thread delivers the callback.
 */
package audiooutput;

import android.media.AudioRouting;

import com.valsaza.webrtc.audio.DispatchTask;

import routing.RoutingMonitor;

/**
 * Runs DispatchTask kind 25 for its monitor when the routing changes.
 */
public final class RoutingCallback implements AudioRouting.OnRoutingChangedListener {
    public final RoutingMonitor monitor;

    public RoutingCallback(RoutingMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        new DispatchTask(25, monitor, router).run();
    }
}
