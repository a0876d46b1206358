/*
 * Ends the rewarded load: each result stops the timeout timer and clears loading, and only a
 * success stores the ad together with a timestamp.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Timer;

import brivelin.app.core.AdState;
import brivelin.app.lee.dlqwert.DownloadTask;

/**
 * Load callback of AdState.loadRewardedAd: stops the 15 s timeout and keeps the ad with its load
 * time; a failed load only ends the loading state.
 */
public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdState state;
    public final Timer timer;

    public RewardedLoadCallback(AdState state, Timer timer) {
        this.state = state;
        this.timer = timer;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        // Cancelled first so the timeout cannot fire after a result has arrived.
        DownloadTask.cancelTimer(timer);
        state.loading = false;
        state.rewardedAd = ad;
        // The load time goes into lastShownAt, which is the field the state reads for this ad.
        state.lastShownAt = System.currentTimeMillis();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        DownloadTask.cancelTimer(timer);
        // A failure keeps any earlier rewardedAd; only the loading flag is cleared.
        state.loading = false;
    }
}
