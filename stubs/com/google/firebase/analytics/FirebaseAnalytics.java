// Stand-in for Firebase Analytics com.google.firebase.analytics.FirebaseAnalytics: one instance per process
// that records each event it is given (events), through logEvent and through its client (field a, zzez),
// which runs each log-event task (r1_2) that hands its name and params on to record; each recorded event is
// written to the log (tag FA, one line: name and params). Nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzez;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events recorded, in order: each is {name, params}. */
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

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

    /**
     * Records at once on the caller's thread with no check of name or params; the real SDK queues
     * the event and drops invalid names.
     */
    public void logEvent(String name, Bundle params) {
        record(name, params);
    }

    /** Records one event and writes it to the log. */
    public static void record(String name, Bundle params) {
        events.add(new Object[]{name, params});
        Log.i("FA", "Logging event: name=" + name + ", params=" + params);
    }
}
