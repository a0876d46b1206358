// Stand-in (compile only) for the Google Play services SDK internal interface com.google.android.gms.common.api.internal.zabu (connection callbacks).
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface zabu {
    void j(int cause);

    void q(Bundle bundle);

    void s(ConnectionResult connectionResult);
}
