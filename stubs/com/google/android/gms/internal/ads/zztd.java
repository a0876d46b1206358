// Stand-in (compile only, no behaviour) for the Google Mobile Ads SDK internal com.google.android.gms.internal.ads.zztd
package com.google.android.gms.internal.ads;

import android.media.AudioTrack;

public class zztd {
    public AudioTrack a;
    public zzeg i;
}
