// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.common.internal.service.zab (a service client).
package com.google.android.gms.common.internal.service;

import com.google.android.gms.common.api.Api;

public class zab implements Api.AnyClient {
    public Object getService() {
        return null;
    }
}
