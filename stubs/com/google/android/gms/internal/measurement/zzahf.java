// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzahf.
package com.google.android.gms.internal.measurement;

public class zzahf {
    public long zzc() {
        return 0L;
    }
}
