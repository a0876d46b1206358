// Stand-in for a Play Billing library internal, com.google.android.gms.internal.play_billing.zzc: its warning log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzc {
    private zzc() {
    }

    /** Logs a warning (BillingHelper.logWarn). */
    public static void h(String tag, String message) {
        Log.w(tag, message);
    }
}
