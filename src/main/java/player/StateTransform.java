package player;

/**
 * Turns a state value into its next value.
 */
public interface StateTransform {
    Object apply(Object value);
}
