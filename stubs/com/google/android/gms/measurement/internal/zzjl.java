// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzjl.
package com.google.android.gms.measurement.internal;

public class zzjl {
    public static zzji e(char c) {
        return zzji.UNINITIALIZED;
    }
}
