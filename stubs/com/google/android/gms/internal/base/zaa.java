// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.internal.base.zaa (a binder proxy: a = the binder, t() = obtain the data parcel).
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.Parcel;

public class zaa {
    public final IBinder a;

    public zaa(IBinder binder) {
        this.a = binder;
    }

    public Parcel t() {
        return Parcel.obtain();
    }
}
