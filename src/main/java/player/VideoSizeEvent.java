package player;

import common.VideoDimensions;

/**
 * Tells a listener of a new video size.
 */
public final class VideoSizeEvent implements ListenerSet.Event {
    public final VideoDimensions videoSize;

    public VideoSizeEvent(VideoDimensions videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public void invoke(PlayerListener listener) {
        listener.onVideoSizeChanged(videoSize);
    }
}
