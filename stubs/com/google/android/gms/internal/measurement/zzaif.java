// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzaif.
package com.google.android.gms.internal.measurement;

import java.util.function.Supplier;

public class zzaif {
    public static final Supplier<zzaif> b = new Supplier<zzaif>() {
        @Override
        public zzaif get() {
            return new zzaif();
        }
    };

    public long zzg() {
        return 0L;
    }

    public long zzc() {
        return 0L;
    }
}
