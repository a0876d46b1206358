// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzahb.
package com.google.android.gms.internal.measurement;

public class zzahb {
    public static final zzahb b = new zzahb();
    public final Ref a = new Ref();

    /** Holds the flag values. */
    public static final class Ref {
        public final Object a = new zzahc();
    }
}
