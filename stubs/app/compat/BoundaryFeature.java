// Stand-in (compile only, no behaviour) for androidx.webkit's ApiFeature for features of the
// WebView's support library boundary, newer than the served webkit 1.4.0.
package app.compat;

public class BoundaryFeature {
    public final String publicFeature;
    public final String internalFeature;
    public final int kind;

    public BoundaryFeature(String publicFeature, String internalFeature, int kind) {
        this.publicFeature = publicFeature;
        this.internalFeature = internalFeature;
        this.kind = kind;
    }

    public boolean isEnabled() {
        return false;
    }
}
