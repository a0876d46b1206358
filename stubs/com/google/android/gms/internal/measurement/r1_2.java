// Stand-in for a Firebase Analytics (measurement) SDK internal, com.google.android.gms.internal.measurement.r1_2 (minified name): the log-event task.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The log-event task handed to zzez.a: its run hands the event's name and params to FirebaseAnalytics.record. */
public class r1_2 implements Runnable {
    private final String name;
    private final Bundle params;

    public r1_2(zzez client, String origin, String name, Bundle params, boolean flag) {
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        FirebaseAnalytics.record(name, params);
    }
}
