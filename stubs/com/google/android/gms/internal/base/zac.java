// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.internal.base.zac (parcel helpers).
package com.google.android.gms.internal.base;

import android.os.Parcel;

public class zac {
    public static void b(Parcel parcel, Object payload) {
    }
}
