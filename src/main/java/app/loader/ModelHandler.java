// Stand-in (compile only, no behaviour) for a kind-switched Glide opener class (CallbackHandler
// kind 28 holds kind 7); it has no counterpart in the served Glide 4.12.0.
package app.loader;

public final class ModelHandler {
    /**
     * Stored as given at construction, and no method of this class reads it.
     */
    public final int kind;

    public ModelHandler(int kind) {
        this.kind = kind;
    }
}
