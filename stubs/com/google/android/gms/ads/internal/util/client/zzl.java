// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.util.client.zzl
package com.google.android.gms.ads.internal.util.client;

public class zzl {
    public static Object b;
}
