// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzes
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public class zzes {
    public Executor a;
}
