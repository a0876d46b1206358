// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.internal.measurement.zzags.
package com.google.android.gms.internal.measurement;

import java.util.function.Supplier;

public class zzags {
    public static final Supplier<zzags> b = new Supplier<zzags>() {
        @Override
        public zzags get() {
            return new zzags();
        }
    };

    public long C() {
        return 0L;
    }

    public long N() {
        return 0L;
    }

    public long x() {
        return 0L;
    }

    public long zzR() {
        return 0L;
    }

    public long zzd() {
        return 0L;
    }

    public long zzz() {
        return 0L;
    }

    public long L() {
        return 0L;
    }

    public long b() {
        return 0L;
    }

    public long c() {
        return 0L;
    }

    public long g() {
        return 0L;
    }

    public long j() {
        return 0L;
    }

    public long k() {
        return 0L;
    }

    public long t() {
        return 0L;
    }

    public long w() {
        return 0L;
    }

    public long zzB() {
        return 0L;
    }

    public long zza() {
        return 0L;
    }

    public long zzc() {
        return 0L;
    }

    public long zze() {
        return 0L;
    }

    public long zzg() {
        return 0L;
    }

    public long zzk() {
        return 0L;
    }

    public long zzm() {
        return 0L;
    }
}
