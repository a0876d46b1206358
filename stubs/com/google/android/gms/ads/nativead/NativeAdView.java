// Stand-in (compile only) for AdMob com.google.android.gms.ads.nativead.NativeAdView: an empty frame; no native ad ever fills.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.zzbmz;

public class NativeAdView extends FrameLayout {
    public zzbmz b;

    public NativeAdView(Context context) {
        super(context);
    }
}
