package analytics;

/**
 * An analytics event that carries only its action.
 */
public final class EventAction {
    public final int action;

    public EventAction(int action) {
        this.action = action;
    }
}
