// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zzaub
package com.google.android.gms.internal.ads;

public class zzaub {
}
