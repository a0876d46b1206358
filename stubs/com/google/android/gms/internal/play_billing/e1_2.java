// Stand-in (compile only, no behaviour) for a Play Billing library internal, com.google.android.gms.internal.play_billing.e1_2.
package com.google.android.gms.internal.play_billing;

public class e1_2 {
    public void c(zzfa message, Object output) {
    }
}
