// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zznf.
package com.google.android.gms.measurement.internal;

public class zznf {
    public boolean a;
    public zznl c;
}
