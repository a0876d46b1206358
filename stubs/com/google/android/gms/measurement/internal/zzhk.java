// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzhk.
package com.google.android.gms.measurement.internal;

public class zzhk {
    public zzhk(zzpg controller) {
    }
}
