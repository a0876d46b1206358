// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzht.
package com.google.android.gms.measurement.internal;

public class zzht extends com.google.android.gms.internal.ads.g1_2 {
    public zzht(zzic core) {
        super(core);
    }
}
