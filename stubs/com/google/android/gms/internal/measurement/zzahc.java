// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzahc.
package com.google.android.gms.internal.measurement;

public class zzahc {
    public boolean zza() {
        return false;
    }
}
