/*
 * Writes one info-level log entry under the tag "ModuleInstaller" and returns; the caller gets no
 * result and nothing waits.
 */
package install;

import android.content.Context;

/**
 * Asks for the scanner module to be installed. The module belongs to the device's Play services;
 * where there are none, nothing can be installed and the request only is logged.
 */
public final class ModuleInstaller {
    public static void requestInstall(Context context) {
        android.util.Log.i("ModuleInstaller", "scanner module install requested");
    }
}
