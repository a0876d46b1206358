// Stand-in (compile only, no behaviour) for a library piece that FolderActionHandler.get() builds
// (a provider role that nothing in the app calls); its library origin is not identified.
package app.factory;

public final class ContextFactory {
    public final int kind;

    public ContextFactory(int kind) {
        this.kind = kind;
    }
}
