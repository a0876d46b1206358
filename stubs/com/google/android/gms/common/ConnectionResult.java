// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.ConnectionResult (f = RESULT_SUCCESS, N() = isSuccess).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final ConnectionResult f = new ConnectionResult(0);

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean N() {
        return statusCode == 0;
    }
}
