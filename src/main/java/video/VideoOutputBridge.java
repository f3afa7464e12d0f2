package video;

/**
 * Passes video sizes to its listener.
 */
public final class VideoOutputBridge {
    public final VideoSizeListener listener;

    public VideoOutputBridge(VideoSizeListener listener) {
        this.listener = listener;
    }
}
