// Stand-in for Google Play services com.google.android.gms.common.GoogleApiAvailabilityLight: the device
// this runs on has a current Play services (b = the instance).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    /** The Play services version the stand-in device reports. */
    public static final int DEVICE_APK_VERSION = 243530000;

    public static final GoogleApiAvailabilityLight b = new GoogleApiAvailabilityLight();

    /**
     * A fixed value with the context ignored, unlike the real class, which reads the installed
     * package.
     */
    public int getApkVersion(Context context) {
        return DEVICE_APK_VERSION;
    }
}
