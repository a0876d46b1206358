// Stand-in (compile only, no behaviour) for androidx.webkit's ApiFeature for framework (SDK)
// features, newer than the served webkit 1.4.0.
package app.compat;

public abstract class SdkFeature {
    public final String publicFeature;
    public final String internalFeature;

    public SdkFeature(String publicFeature, String internalFeature) {
        this.publicFeature = publicFeature;
        this.internalFeature = internalFeature;
    }

    public abstract boolean isSupported();

    public boolean isEnabled() {
        return false;
    }
}
