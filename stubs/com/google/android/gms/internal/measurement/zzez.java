// Stand-in for a Firebase Analytics (measurement) SDK internal, com.google.android.gms.internal.measurement.zzez: the client behind FirebaseAnalytics; sends nothing.
package com.google.android.gms.internal.measurement;

/** The measurement client that FirebaseAnalytics holds; every task handed to it is dropped (nothing is sent). */
public class zzez {
    public void a(Runnable task) {
    }
}
