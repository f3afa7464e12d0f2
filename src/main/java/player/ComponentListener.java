package player;

/**
 * Passes renderer events on to its player.
 */
public final class ComponentListener {
    public final PlayerImpl player;

    public ComponentListener(PlayerImpl player) {
        this.player = player;
    }
}
