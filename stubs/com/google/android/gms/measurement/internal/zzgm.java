// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzgm.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzgm {
    void a(String appId, Bundle bundle, String eventName);
}
