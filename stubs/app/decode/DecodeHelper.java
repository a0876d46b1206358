// Stand-in (compile only, no behaviour) for a library piece that FolderActionHandler.get() builds
// (a provider role that nothing in the app calls); its library origin is not identified.
package app.decode;

public final class DecodeHelper {
    public final int kind;

    public DecodeHelper(int kind) {
        this.kind = kind;
    }
}
