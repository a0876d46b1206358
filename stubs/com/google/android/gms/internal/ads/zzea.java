// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzea
package com.google.android.gms.internal.ads;

public class zzea {
    public void l(Object event) {
    }
}
