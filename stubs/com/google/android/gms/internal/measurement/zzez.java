// Stand-in for a Firebase Analytics (measurement) SDK internal, com.google.android.gms.internal.measurement.zzez: the client behind FirebaseAnalytics; sends nothing.
package com.google.android.gms.internal.measurement;

/** The measurement client that FirebaseAnalytics holds; it runs each task handed to it at once (nothing is sent). */
public class zzez {
    public void a(Runnable task) {
        task.run();
    }
}
