// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzhs.
package com.google.android.gms.internal.measurement;

public class zzhs {
}
