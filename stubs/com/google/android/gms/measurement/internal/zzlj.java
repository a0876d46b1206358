// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzlj.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public class zzlj extends com.google.android.gms.internal.ads.g1_2 {
    public app.dialog.TriggerTask l;

    public zzlj(zzic core) {
        super(core);
    }

    public void r() {
    }

    public void u(String origin, Bundle params, String name) {
    }
}
