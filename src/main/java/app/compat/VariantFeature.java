/*
 * Decides whether a WebView feature is enabled with one of three checks chosen by variant: 0 needs
 * the inherited check and a WebView version code of at least 636700000; 1 needs the inherited
 * check and MULTI_PROCESS in the factory's feature list, then returns whether multi-process mode
 * is on; any other value needs MULTI_PROFILE in that list before the inherited check.
 */
package app.compat;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;

import android.webkit.WebView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import webview.WebViewInfo;

public final class VariantFeature extends BoundaryFeature {
    public final int variant;

    public VariantFeature(String publicFeature, String internalFeature, int variant) {
        super(publicFeature, internalFeature, 2);
        this.variant = variant;
    }

    @Override
    public final boolean isEnabled() {
        int variant = this.variant;
        boolean enabled = false;
        switch (variant) {
            case 0:
                if (!super.isEnabled()) {
                    return false;
                }
                WeakHashMap packageCache = WebViewInfo.cache;
                PackageInfo packageInfo;
                // From Android O the platform API gives the package, earlier WebViewInfo loads it
                // by reflection, and any failure leaves it null so the feature stays off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    packageInfo = WebView.getCurrentWebViewPackage();
                } else {
                    packageInfo = null;
                    try {
                        packageInfo = WebViewInfo.loadPackageInfo();
                    } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                }
                // From Android P the long version code is compared, earlier the int versionCode;
                // e.g. 636700001 passes and 636699999 does not.
                if (packageInfo != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? PackageInfoCompat.getLongVersionCode(packageInfo)
                        : packageInfo.versionCode) >= 636700000L) {
                    enabled = true;
                }
                return enabled;
            case 1:
                if (!super.isEnabled() || !BoundaryInterfaceReflectionUtil.containsFeature(WebViewGlueCommunicator.getFactory().getWebViewFeatures(), "MULTI_PROCESS")) {
                    return false;
                }
                WeakHashMap featureCache = WebViewInfo.cache;
                // Throws rather than returning false when WebFeatures.MULTI_PROCESS reports
                // disabled, even though the list check above passed.
                if (!WebFeatures.MULTI_PROCESS.isEnabled()) {
                    throw WebFeatures.unsupported();
                }

                return WebViewGlueCommunicator.getFactory().getStatics().isMultiProcessEnabled();
            default:
                // Here the feature list is checked before the inherited check, the reverse of the
                // other two variants.
                if (BoundaryInterfaceReflectionUtil.containsFeature(WebViewGlueCommunicator.getFactory().getWebViewFeatures(), "MULTI_PROFILE")) {
                    return super.isEnabled();
                }
                return false;
        }
    }
}
