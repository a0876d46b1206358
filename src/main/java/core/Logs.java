// Stand-in for the measurement library's error log that DelegateHolder.logEvent calls.
package core;

import android.util.Log;

public final class Logs {
    /**
     * Writes message to the platform error log under the tag "Logs".
     */
    public static void error(String message) {
        Log.e("Logs", message);
    }
}
