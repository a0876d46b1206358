// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzbcn
package com.google.android.gms.internal.ads;

public class zzbcn {
    public void c() {
    }
}
