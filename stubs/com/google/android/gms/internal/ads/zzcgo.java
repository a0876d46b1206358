// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzcgo
package com.google.android.gms.internal.ads;

public class zzcgo {
    public void b(zzaub event) {
    }
}
