// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzal.
package com.google.android.gms.measurement.internal;

public class zzal {
    public String c;
    public zzht d;

    public boolean F() {
        return false;
    }

    public boolean B(String appId, zzfy.Flag flag) {
        return false;
    }

    public boolean A(String appId, zzfy.Flag flag) {
        return false;
    }

    public boolean x(String appId, zzfy.Flag flag) {
        return false;
    }

    public long y(String appId, zzfy.Flag flag) {
        return 0L;
    }

    public boolean z(String appId, zzfy.Flag flag) {
        return false;
    }
}
