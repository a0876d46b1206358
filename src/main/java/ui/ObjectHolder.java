package ui;

/**
 * A target and the value to hand it (UrlLoadClickListener: a web view and the address to load).
 */
public final class ObjectHolder {
    public final Object target;
    public final Object payload;

    public ObjectHolder(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }
}
