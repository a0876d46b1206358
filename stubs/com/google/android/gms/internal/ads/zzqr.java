// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzqr
package com.google.android.gms.internal.ads;

import android.media.AudioDeviceInfo;

public class zzqr {
    public AudioDeviceInfo i;
    public Object j;

    public Object a() {
        return null;
    }

    public void b(Object capabilities) {
    }

    public void c() {
    }
}
