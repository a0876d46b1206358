// Stand-in (compile only, no behaviour) for androidx.webkit's WebViewFeatureInternal feature list,
// newer than the served webkit 1.4.0.
package app.compat;

public final class WebFeatures {
    public static final BoundaryFeature MULTI_PROCESS = new BoundaryFeature("MULTI_PROCESS", "MULTI_PROCESS", 2);

    public static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
