// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzhcf
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.ListenableFuture;

public interface zzhcf {
    ListenableFuture zza();
}
