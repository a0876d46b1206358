// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final ConnectionResult RESULT_SUCCESS = new ConnectionResult(0);

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
