// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzgsv
package com.google.android.gms.internal.ads;

public class zzgsv {
    public int a() {
        return 0;
    }

    public String b() {
        return null;
    }
}
