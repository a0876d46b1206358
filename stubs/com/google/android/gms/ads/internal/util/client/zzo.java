// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.util.client.zzo
package com.google.android.gms.ads.internal.util.client;

public class zzo {
    public static void zzd(String message) {
    }

    public static void zzg(String message, Throwable thrown) {
    }
}
