// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zznn.
package com.google.android.gms.measurement.internal;

public class zznn {
    public zzhe h;

    public zznn(zzpg controller) {
    }

    public void s() {
    }
}
