// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzaic.
package com.google.android.gms.internal.measurement;

import java.util.function.Supplier;

public class zzaic {
    public static final Supplier<zzaic> b = new Supplier<zzaic>() {
        @Override
        public zzaic get() {
            return new zzaic();
        }
    };

    public long zzc() {
        return 0L;
    }
}
