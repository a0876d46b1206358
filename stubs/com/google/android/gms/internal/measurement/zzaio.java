// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzaio.
package com.google.android.gms.internal.measurement;

public class zzaio {
    public static final zzaio b = new zzaio();
    public final Ref a = new Ref();

    /** Holds the flag values. */
    public static final class Ref {
        public final Object a = new zzaip();
    }
}
