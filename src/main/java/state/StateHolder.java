package state;

import util.LoopHandler;
import util.ValueConsumer;

/**
 * A state value and the listener that its handler tells of it.
 */
public final class StateHolder {
    public Object value;
    public final LoopHandler handlerWrapper;
    public final ValueConsumer listener;

    public StateHolder(Object value, LoopHandler handlerWrapper, ValueConsumer listener) {
        this.value = value;
        this.handlerWrapper = handlerWrapper;
        this.listener = listener;
    }
}
