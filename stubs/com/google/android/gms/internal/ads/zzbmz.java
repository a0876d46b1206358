// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzbmz
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public class zzbmz {
    public void zzdC(ObjectWrapper wrapper) throws RemoteException {
    }
}
