// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzoo.
package com.google.android.gms.measurement.internal;

public class zzoo {
    public static zzoo H(zzls client) {
        return new zzoo();
    }
}
