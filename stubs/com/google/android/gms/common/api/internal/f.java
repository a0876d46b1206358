// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.common.api.internal.f (minified name; a client connection state).
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class f {
    public zabu b;
    public Callbacks d;
    public Bundle h;
    public ConnectionResult i;
    public ConnectionResult j;
    public boolean k;
    public final Lock l = new ReentrantLock();

    public void g() {
    }

    public interface Callbacks {
        void onConnectionSuspended(int cause);
    }
}
