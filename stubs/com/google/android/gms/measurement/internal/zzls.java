// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzls.
package com.google.android.gms.measurement.internal;

public enum zzls {
    SGTM_CLIENT
}
