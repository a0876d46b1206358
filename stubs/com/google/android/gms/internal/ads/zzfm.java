// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzfm
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public class zzfm {
    public static String a;

    public static Handler p() {
        return new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }
}
