// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.util.zze
package com.google.android.gms.ads.internal.util;

public class zze {
    public static int zza;
}
