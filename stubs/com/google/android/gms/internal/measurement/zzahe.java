// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzahe.
package com.google.android.gms.internal.measurement;

public class zzahe {
    public static final zzahe b = new zzahe();
    public final Ref a = new Ref();

    /** Holds the flag values. */
    public static final class Ref {
        public final Object a = new zzahf();
    }
}
