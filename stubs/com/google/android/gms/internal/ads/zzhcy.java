// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzhcy
package com.google.android.gms.internal.ads;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class zzhcy {
    public static ListenableFuture b(Throwable thrown) {
        return Futures.immediateFailedFuture(thrown);
    }
}
