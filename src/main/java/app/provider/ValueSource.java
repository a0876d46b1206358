// Stand-in (compile only, no behaviour) for a newer Glide's memoized supplier interface
// (GlideSuppliers.GlideSupplier, not in the served Glide 4.12.0).
package app.provider;

public interface ValueSource {
    /**
     * get takes no arguments, so any input comes from the implementer's own state.
     */
    Object get();
}
