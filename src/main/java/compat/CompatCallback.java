// Stand-in (compile only) for androidx.webkit's internal WebViewProviderFactory, with the members
// that DelegateHolder overrides.
package compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Implementations supply the three boundary objects declared below.
 */
public interface CompatCallback {
    /**
     * Returns the provider boundary object for the given WebView.
     */
    WebViewProviderBoundaryInterface createWebView(WebView webView);

    /**
     * Returns the boundary for static WebView calls.
     */
    StaticsBoundaryInterface getStatics();

    /**
     * Lists the feature names the provider reports.
     */
    String[] getSupportedFeatures();
}
