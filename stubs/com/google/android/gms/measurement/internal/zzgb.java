// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzgb.
package com.google.android.gms.measurement.internal;

public class zzgb {
}
