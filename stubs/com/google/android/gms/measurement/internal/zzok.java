// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzok.
package com.google.android.gms.measurement.internal;

public class zzok {
    public zzok(zzpg controller) {
    }

    public void s() {
    }
}
