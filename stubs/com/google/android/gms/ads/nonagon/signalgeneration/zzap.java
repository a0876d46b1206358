// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.nonagon.signalgeneration.zzap
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzhcf;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class zzap {
    public final AtomicBoolean B = new AtomicBoolean();
    public final AtomicInteger C = new AtomicInteger();
    public Object b;
    public Object k;

    public void E2() {
    }

    public zzhcf G2(Object context, Object first, String adFormat, Object second, Object third, Bundle extras) {
        return null;
    }
}
