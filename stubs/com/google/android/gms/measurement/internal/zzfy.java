// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzfy.
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;

public class zzfy {
    public static final List a = new ArrayList();
    public static final Flag D = new Flag(0L);
    public static final Flag E = new Flag(0L);
    public static final Flag N0 = new Flag(Boolean.FALSE);
    public static final Flag a0 = new Flag(Boolean.FALSE);
    public static final Flag b0 = new Flag(Boolean.FALSE);
    public static final Flag c0 = new Flag(Boolean.FALSE);
    public static final Flag d0 = new Flag(Boolean.FALSE);
    public static final Flag e0 = new Flag(Boolean.FALSE);
    public static final Flag u0 = new Flag(0L);
    public static final Flag v = new Flag(0L);
    public static final Flag w = new Flag(0L);

    /** One flag with its default value. */
    public static final class Flag {
        private final Object defaultValue;

        Flag(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Object a(Object unused) {
            return defaultValue;
        }
    }
}
