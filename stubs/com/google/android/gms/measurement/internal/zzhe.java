// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzhe.
package com.google.android.gms.measurement.internal;

public class zzhe {
    public long a() {
        return 0L;
    }

    public void b(long value) {
    }
}
