package com.google.android.gms.internal.ads;

import com.google.android.gms.measurement.internal.zzic;

/**
 * The measurement SDK's component base under this minified name (zzht, zzlj and the app/dialog
 * components extend it; no job reaches them): compile only, nothing is done. a is the zzic core.
 */
public class g1_2 {
    public final Object a;

    public g1_2(zzic core) {
        this.a = core;
    }

    public void q() {
    }
}
