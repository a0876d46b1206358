// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzhcv
package com.google.android.gms.internal.ads;

public interface zzhcv {
    void g(zzaub event);
}
