package video;

import common.VideoDimensions;

/**
 * Receives the size of a video.
 */
public interface VideoSizeListener {
    void onVideoSizeChanged(VideoDimensions videoSize);
}
