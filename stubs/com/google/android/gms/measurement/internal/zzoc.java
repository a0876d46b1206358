// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzoc.
package com.google.android.gms.measurement.internal;

public class zzoc {
    public Object a;
    public boolean d;
    public com.google.android.gms.internal.ads.o2_2 f;

    public void q() {
    }
}
