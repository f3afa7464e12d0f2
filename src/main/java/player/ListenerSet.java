package player;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of a player and the events sent to them.
 */
public final class ListenerSet {
    /**
     * An event that one listener is given.
     */
    public interface Event {
        void invoke(PlayerListener listener);
    }

    public final List<PlayerListener> listeners = new ArrayList<>();

    public void sendEvent(int eventFlag, Event event) {
        for (PlayerListener listener : listeners) {
            event.invoke(listener);
        }
    }
}
