// Stand-in (compile only, no behaviour) for a Play Billing library internal, com.google.android.gms.internal.play_billing.zzfa.
package com.google.android.gms.internal.play_billing;

public class zzfa {
    public int c(e1_2 writer) {
        return 0;
    }
}
