// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzr.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.List;

public interface zzr {
    void logEvent(String name, Bundle params, String origin);

    void logAnalytics(int level, String message, List args, boolean serviceLog, boolean remoteLog);
}
