/*
 * Reports 10 or 5 for an LTE connection from the telephony display info: 10 when the override type
 * is NR non-standalone or NR advanced, otherwise 5. A local TelephonyCallback registered on the
 * main executor reports from the first display-info update and then unregisters itself. If
 * registration throws a RuntimeException, 5 is reported at once instead.
 */
package util;

import android.content.Context;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

/**
 * Tells LTE from 5G non-standalone by the telephony display info.
 */
public final class NetworkTypeResolver {
    public static void resolveLte(Context context, NetworkTypeListener listener) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
            private boolean resolved;

            @Override
            public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
                int overrideType = displayInfo.getOverrideNetworkType();
                // resolved stops an update that arrives before unregistration takes effect from
                // reporting a second time.
                if (!resolved) {
                    resolved = true;
                    listener.onNetworkType(overrideType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                            || overrideType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED ? 10 : 5);
                }
                telephonyManager.unregisterTelephonyCallback(this);
            }
        }
        try {
            telephonyManager.registerTelephonyCallback(context.getMainExecutor(), new DisplayInfoCallback());
        } catch (RuntimeException e) {
            listener.onNetworkType(5);
        }
    }
}
