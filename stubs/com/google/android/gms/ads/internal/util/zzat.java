// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.util.zzat
package com.google.android.gms.ads.internal.util;

public class zzat {
    public void zzb() {
    }
}
