// Stand-in for AdMob com.google.android.gms.ads.AdListener (banner events).
package com.google.android.gms.ads;

/**
 * The AdMob AdListener also has onAdClicked and onAdImpression, which this stub lacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
