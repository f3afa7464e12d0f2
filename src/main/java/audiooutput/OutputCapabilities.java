/*
 * Reads an audio device's profiles into one encoding per profile, in profile order with duplicates
 * kept, plus the largest channel count found in any profile's channel masks. A device with no
 * profiles gives an empty array and a count of 0.
 */
package audiooutput;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioProfile;

import java.util.List;

/**
 * The encodings and the largest channel count that an audio device takes.
 */
public final class OutputCapabilities {
    public final int[] encodings;
    public final int maxChannelCount;

    public OutputCapabilities(int[] encodings, int maxChannelCount) {
        this.encodings = encodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static OutputCapabilities forDevice(Context context, AudioAttributes attributes, AudioDeviceInfo device) {
        List<AudioProfile> profiles = device.getAudioProfiles();
        int[] encodings = new int[profiles.size()];
        int maxChannelCount = 0;
        for (int i = 0; i < encodings.length; i++) {
            encodings[i] = profiles.get(i).getFormat();
            for (int channelMask : profiles.get(i).getChannelMasks()) {
                // A channel mask sets one bit per output channel, so bitCount counts channels: a
                // 5.1 mask gives 6 and stereo gives 2, so maxChannelCount ends at 6.
                maxChannelCount = Math.max(maxChannelCount, Integer.bitCount(channelMask));
            }
        }
        return new OutputCapabilities(encodings, maxChannelCount);
    }
}
