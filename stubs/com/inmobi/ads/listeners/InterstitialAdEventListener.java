// Stand-in for InMobi com.inmobi.ads.listeners.InterstitialAdEventListener.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiInterstitial;

/**
 * Adds display and dismiss callbacks with empty default bodies, but leaves out other callbacks
 * that InMobi's interstitial listener declares.
 */
public abstract class InterstitialAdEventListener extends AdEventListener {
    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }
}
