package util;

import state.StateHolder;

/**
 * Hands a state to the listener of its holder.
 */
public final class StatePublisher implements Runnable {
    public final StateHolder holder;
    public final Object state;
    public final int kind;

    public StatePublisher(StateHolder holder, Object state, int kind) {
        this.holder = holder;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.listener.accept(state);
    }
}
