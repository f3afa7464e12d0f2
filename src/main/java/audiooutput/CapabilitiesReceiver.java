/*
 * Passes each OutputCapabilities it is given straight to its listener, synchronously on the
 * caller's thread. The context, attributes and routedDevice are only held here.
 */
package audiooutput;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;

import util.ValueConsumer;

/**
 * Hands the capabilities of the routed device to its listener.
 */
public final class CapabilitiesReceiver {
    public final Context context;
    public final AudioAttributes attributes;
    public final ValueConsumer listener;
    public AudioDeviceInfo routedDevice;

    public CapabilitiesReceiver(Context context, AudioAttributes attributes, ValueConsumer listener) {
        this.context = context;
        this.attributes = attributes;
        this.listener = listener;
    }

    public void onCapabilitiesChanged(OutputCapabilities capabilities) {
        // A listener exception propagates to whoever reported the change.
        listener.accept(capabilities);
    }
}
