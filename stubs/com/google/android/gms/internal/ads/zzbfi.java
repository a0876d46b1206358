// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzbfi
package com.google.android.gms.internal.ads;

public class zzbfi {
    public void d(int state) {
    }
}
