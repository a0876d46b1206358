// Stand-in (compile only) for the Google Play services SDK interface com.google.android.gms.common.util.Clock.
package com.google.android.gms.common.util;

public interface Clock {
    long currentTimeMillis();
}
