// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzgu.
package com.google.android.gms.measurement.internal;

public class zzgu {
    public zzgs f;
    public zzgs g;
    public zzgs h;
    public zzgs i;
    public zzgs j;
    public zzgs k;
    public zzgs l;
    public zzgs m;
    public zzgs n;

    public String A() {
        return "FA";
    }
}
