/*
 * Stores a counter update in its holder, replacing any earlier value.
 */
package player;

import holder.ObjectHolder;

/**
 * Helpers of the player.
 */
public final class PlayerSupport {
    public static void attach(ObjectHolder target, CounterUpdate update) {
        target.value = update;
    }
}
