package holder;

/**
 * Holds one value that may change.
 */
public final class ObjectHolder {
    public Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
