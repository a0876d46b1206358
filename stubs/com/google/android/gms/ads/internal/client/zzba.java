// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.client.zzba
package com.google.android.gms.ads.internal.client;

public class zzba {
    public static zzba zzc() {
        return new zzba();
    }

    public Object a(Object flag) {
        return null;
    }
}
