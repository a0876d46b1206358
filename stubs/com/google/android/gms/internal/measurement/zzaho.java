// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzaho.
package com.google.android.gms.internal.measurement;

public class zzaho {
    public long zzd() {
        return 0L;
    }
}
