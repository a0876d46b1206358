// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zznl.
package com.google.android.gms.measurement.internal;

import android.content.ComponentName;

import java.util.concurrent.ExecutorService;

public class zznl {
    public Object a;
    public zzgb d;
    public ExecutorService g;

    public void B(ComponentName name) {
    }

    public void D() {
    }

    public void E(Object task) {
    }

    public void F() {
    }

    public zzr G(boolean flag) {
        return null;
    }

    public boolean H() {
        return false;
    }

    public void q() {
    }

    public void r() {
    }

    public boolean x() {
        return false;
    }
}
