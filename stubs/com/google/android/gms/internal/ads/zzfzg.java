// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzfzg
package com.google.android.gms.internal.ads;

public interface zzfzg {
    void f(Object result);

    void t(Throwable throwable);
}
