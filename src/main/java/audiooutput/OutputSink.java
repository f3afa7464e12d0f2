package audiooutput;

/**
 * An audio output that learns its capabilities through its receiver.
 */
public final class OutputSink {
    public CapabilitiesReceiver capabilitiesReceiver;
}
