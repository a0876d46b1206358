// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzfwu
package com.google.android.gms.internal.ads;

public class zzfwu {
    public boolean b;
    public Object c;

    public void a(boolean screenOff, Object target) {
    }
}
