// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzagv.
package com.google.android.gms.internal.measurement;

public class zzagv {
    public static final zzagv b = new zzagv();
    public final Ref a = new Ref();

    /** Holds the flag values. */
    public static final class Ref {
        public final Object a = new zzagw();
    }
}
