// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzgsw
package com.google.android.gms.internal.ads;

public interface zzgsw {
    void b(zzgsv status);
}
