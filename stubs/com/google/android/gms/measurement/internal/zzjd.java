// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzjd.
package com.google.android.gms.measurement.internal;

public class zzjd {
    public zzpg a;
}
