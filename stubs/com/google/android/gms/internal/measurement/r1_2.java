// Stand-in for a Firebase Analytics (measurement) SDK internal, com.google.android.gms.internal.measurement.r1_2 (minified name): the log-event task; does nothing.
package com.google.android.gms.internal.measurement;

/** The log-event task handed to zzez.a: its run does nothing (nothing is sent). */
public class r1_2 implements Runnable {
    public r1_2(zzez client, String origin, String name, android.os.Bundle params, boolean flag) {
    }

    @Override
    public void run() {
    }
}
