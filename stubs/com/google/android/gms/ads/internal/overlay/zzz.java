// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.ads.internal.overlay.zzz
package com.google.android.gms.ads.internal.overlay;

import java.util.HashMap;

public class zzz {
    public String a;
    public Object b;
    public boolean e;

    public void b(String event, HashMap<String, String> params) {
    }
}
