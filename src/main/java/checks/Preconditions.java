package checks;

/**
 * Checks of a caller's state.
 */
public final class Preconditions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
