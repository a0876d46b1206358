// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzbjg
package com.google.android.gms.internal.ads;

public class zzbjg {
    public static final Object hd = new Object();
    public static final Object pb = new Object();
    public static final Object qb = new Object();
}
