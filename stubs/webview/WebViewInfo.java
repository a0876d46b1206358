// Stand-in (compile only, no behaviour) for androidx.webkit's reflective lookup of the loaded
// WebView package (WebViewCompat's private helpers; newer than the served webkit 1.4.0).
package webview;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;

public final class WebViewInfo {
    public static final WeakHashMap cache = new WeakHashMap();

    public static PackageInfo loadPackageInfo() throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Always null here, where the real lookup returns the loaded WebView package.
        return null;
    }
}
