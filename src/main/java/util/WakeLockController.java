package util;

import holder.ObjectHolder;

/**
 * Releases the wake lock that its holder keeps.
 */
public final class WakeLockController {
    public final ObjectHolder lockHolder;

    public WakeLockController(ObjectHolder lockHolder) {
        this.lockHolder = lockHolder;
    }
}
