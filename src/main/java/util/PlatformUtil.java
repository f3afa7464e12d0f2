package util;

import android.os.Build;

/**
 * Facts about the device.
 */
public final class PlatformUtil {
    public static final String deviceInfo = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;
}
