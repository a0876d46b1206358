// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzgs.
package com.google.android.gms.measurement.internal;

public class zzgs {
    public void a(String message) {
    }

    public void b(Object arg, String message) {
    }

    public void c(Object arg1, Object arg2, String message) {
    }

    public void d(String message, Object arg1, Object arg2, Object arg3) {
    }
}
