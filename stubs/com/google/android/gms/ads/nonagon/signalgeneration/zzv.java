// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.nonagon.signalgeneration.zzv
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.util.Pair;

public class zzv {
    public static void zze(Object reporter, Object unused, String event, Pair... pairs) {
    }
}
