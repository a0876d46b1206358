// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzpp.
package com.google.android.gms.measurement.internal;

public class zzpp {
    public int N() {
        return 0;
    }

    public int b0() {
        return 0;
    }

    public void q() {
    }

    public boolean V(String packageName, String appId) {
        return false;
    }
}
