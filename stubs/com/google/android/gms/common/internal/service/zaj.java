// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.common.internal.service.zaj (a service proxy).
package com.google.android.gms.common.internal.service;

import android.os.IBinder;

public class zaj extends com.google.android.gms.internal.base.zaa {
    public zaj(IBinder binder) {
        super(binder);
    }
}
