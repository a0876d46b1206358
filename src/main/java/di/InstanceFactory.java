/*
 * Wraps one non-null object as a provider whose get always returns that same object.
 */
package di;

public final class InstanceFactory implements Provider, inject.ValueProvider {

    public final Object instance;
    public final int tag;

    public static InstanceFactory of(Object instance) {
        // A null instance goes to NullErrors.raise rather than being wrapped.
        if (instance != null) {
            return new InstanceFactory(0, instance);
        }
        checks.NullErrors.raise("instance cannot be null");
        return null;
    }

    @Override
    public Object get() {
        // Every tag, 0 included, returns the stored instance.
        switch (tag) {
            case 0:
            default:
                return instance;
        }
    }

    public InstanceFactory(int tag, Object instance) {
        this.tag = tag;
        this.instance = instance;
    }

}
