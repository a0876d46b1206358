// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.x4_2
package com.google.android.gms.internal.ads;

public class x4_2 {
    public x4_2(int kind) {
    }
}
