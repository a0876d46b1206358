/*
 * Ends the interstitial load started by DeferredTask 0. Each result first stops the timeout timer,
 * then clears the loading flag, and a success also stores the ad in the shared AdState.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Timer;

import brivelin.app.core.AdState;
import brivelin.app.lee.dlqwert.DownloadTask;

/**
 * Load callback of the AdMob interstitial (DeferredTask 0): stops the 15 s timeout and keeps the ad
 * with its load time; a failed load only ends the loading state.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdState state;
    public final Timer timer;

    public InterstitialLoadCallback(AdState state, Timer timer) {
        this.state = state;
        this.timer = timer;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // Cancelled first so the timeout cannot fire after a result has arrived.
        DownloadTask.cancelTimer(timer);
        state.loading = false;
        state.loadedAd = ad;
        // Stored alongside the ad, so readers of the state can tell when it was loaded.
        state.loadedAt = System.currentTimeMillis();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        DownloadTask.cancelTimer(timer);
        // A failure leaves any earlier loadedAd in place; only the loading flag is cleared.
        state.loading = false;
    }
}
