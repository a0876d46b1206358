// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.client.hsdp.IHsdpServiceCallback
package com.google.android.gms.ads.internal.client.hsdp;

import android.os.Bundle;
import android.os.RemoteException;

public interface IHsdpServiceCallback {
    void onError(Bundle bundle) throws RemoteException;

    void onShown(Bundle bundle) throws RemoteException;

    void onDismissed(Bundle bundle) throws RemoteException;
}
