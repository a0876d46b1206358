// Stand-in for Firebase Analytics com.google.firebase.analytics.FirebaseAnalytics: one instance per process
// whose client (field a) drops every event; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzez;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement client; the code hands its log-event tasks to it. */
    public final zzez a = new zzez();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
