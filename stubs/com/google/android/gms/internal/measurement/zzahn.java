// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzahn.
package com.google.android.gms.internal.measurement;

public class zzahn {
    public static final zzahn b = new zzahn();
    public final Ref a = new Ref();

    /** Holds the flag values. */
    public static final class Ref {
        public final Object a = new zzaho();
    }
}
