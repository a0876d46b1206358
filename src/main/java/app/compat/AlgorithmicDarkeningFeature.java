/*
 * Decides whether algorithmic darkening of WebView content can be used. Support is reported from
 * API 33, while enablement starts from the inherited check and, below Android Q, also needs the
 * installed WebView package's leading major version to be at least 105.
 */
package app.compat;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.webkit.WebView;

import webview.WebViewInfo;

public final class AlgorithmicDarkeningFeature extends SdkFeature {
    /**
     * Matches only the digits at the very start of the input, so "105.0.5195.79" yields 105 and a
     * name starting with a non-digit yields no match.
     */
    public final Pattern versionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override
    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    @Override
    public final boolean isEnabled() {
        boolean enabled = super.isEnabled();
        if (enabled) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.Q) {
                WeakHashMap packageCache = WebViewInfo.cache;
                PackageInfo packageInfo;
                // From Android O the platform API gives the current WebView package; older
                // releases load it through WebViewInfo, and any reflection failure leaves it null.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    packageInfo = WebView.getCurrentWebViewPackage();
                } else {
                    packageInfo = null;
                    try {
                        packageInfo = WebViewInfo.loadPackageInfo();
                    } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    }
                }
                if (packageInfo != null) {
                    // Compares the leading major version of the WebView package.
                    Matcher matcher = versionPattern.matcher(packageInfo.versionName);
                    if (matcher.find()
                            && Integer.parseInt(packageInfo.versionName.substring(matcher.start(), matcher.end())) >= 105) {
                        return true;
                    }
                }
                // Reached when the package is unknown, its version name has no leading digits, or
                // the major version is below 105, e.g. "104.0" gives 104 and disables.
                enabled = false;
            }
        }
        return enabled;
    }
}
