// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzagw.
package com.google.android.gms.internal.measurement;

public class zzagw {
    public long zza() {
        return 0L;
    }
}
