// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.zzt
package com.google.android.gms.ads.internal;

public class zzt {
    public static zzt zzc() {
        return new zzt();
    }

    public static zzt zzh() {
        return new zzt();
    }

    public void d(String where, Throwable thrown) {
    }
}
