// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.util.client.zzf
package com.google.android.gms.ads.internal.util.client;

public class zzf {
    public static String zzg(String text) {
        return null;
    }
}
