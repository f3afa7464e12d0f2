package source;

import stream.StreamInfo;

/**
 * A period that receives its stream's info.
 */
public interface StreamPeriod {
    void onStreamInfo(StreamInfo info);
}
