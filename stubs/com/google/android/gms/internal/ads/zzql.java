// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzql
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

public class zzql {
    public static Object a(Context context, Intent intent, Object audioAttributes, AudioDeviceInfo routedDevice, Object capabilities) {
        return null;
    }
}
