// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzaip.
package com.google.android.gms.internal.measurement;

public class zzaip {
    public boolean zza() {
        return false;
    }
}
