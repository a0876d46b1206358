// Stand-in (compile only, no behaviour) for com.google.android.gms.internal.ads.vj.
package com.google.android.gms.internal.ads;

public class vj {
}
