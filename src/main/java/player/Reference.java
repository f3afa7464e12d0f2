package player;

/**
 * Refers to the object that owns a part.
 */
public final class Reference {
    public final Object target;

    public Reference(Object target) {
        this.target = target;
    }
}
