package audiocompat;

import android.media.AudioManager;

/**
 * Keeps the AudioManager once it is fetched.
 */
public final class AudioManagerHolder {
    public static AudioManager audioManager;
}
