// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.util.zzs
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.net.Uri;

public class zzs {
    public boolean e;

    public static void zzZ(Context context, Uri uri) {
    }
}
