// Stand-in (compile only) for a Play Core internal, com.google.android.gms.internal.playcore_hsdp.zzf: the service is never available here.
package com.google.android.gms.internal.playcore_hsdp;

import android.app.Activity;

public class zzf {
    public static boolean a(Activity activity) {
        return false;
    }
}
