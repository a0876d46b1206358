// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzeg
package com.google.android.gms.internal.ads;

public class zzeg {
    public void c(int eventFlag, Object event) {
    }

    public void d() {
    }
}
