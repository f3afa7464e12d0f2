package util;

/**
 * Receives the network type.
 */
public interface NetworkTypeListener {
    void onNetworkType(int networkType);
}
