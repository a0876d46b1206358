// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzatw
package com.google.android.gms.internal.ads;

public interface zzatw {
    void c(int n, long l, String message);

    void e(int n, long l);
}
