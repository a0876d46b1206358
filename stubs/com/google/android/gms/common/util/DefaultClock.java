// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.util.DefaultClock.
package com.google.android.gms.common.util;

public class DefaultClock implements Clock {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
