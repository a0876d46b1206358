// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzic.
package com.google.android.gms.measurement.internal;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class zzic {
    public int A;
    public final AtomicInteger C = new AtomicInteger();
    public Context a;
    public zzal d;
    public app.dialog.MeasurementPrefs e;
    public zzgu f;
    public zzhz g;
    public zzpp i_2;
    public Object k;
    public zzlj m;
    public Scheduler u;

    public static void j(Object component) {
    }

    public static void k(Object component) {
    }

    public static void l(Object component) {
    }

    public static void m(Object component) {
    }

    public zznl p() {
        return null;
    }

    public IdHolder r() {
        return null;
    }

    /** The upload scheduler that u names. */
    public static class Scheduler {
        public void u(long latencyMillis) {
        }
    }

    /** What r() gives: w() is the app id. */
    public static class IdHolder {
        public String w() {
            return null;
        }
    }
}
