// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.common.internal.service.zaq.
package com.google.android.gms.common.internal.service;

import com.google.android.gms.common.api.Api;

public class zaq {
    public static final Api k = new Api("ClientTelemetry.API");
}
