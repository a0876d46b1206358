// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzhz.
package com.google.android.gms.measurement.internal;

public class zzhz {
    public void q() {
    }

    public void z(Object task) {
    }
}
