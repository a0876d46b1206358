// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.zzk
package com.google.android.gms.ads.internal;

public class zzk {
    public zzk h;

    public void b(int n, long elapsed) {
    }

    public void e(int n, long elapsed, Object first, Object second, String message) {
    }
}
