/*
 * Every way a shown full-screen ad can end, whether dismissed or failed to show, goes through one
 * shared handler that branches on the owner's runtime type. For an app-open owner it clears the
 * static app-open state and then loads the next ad. For an interstitial owner it posts
 * DeferredTask kind 0 to the UI thread, but only while the activity is still usable.
 */
package com.google.ads.mediation;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import brivelin.app.core.AppOpenAdManager;
import brivelin.app.core.DeferredTask;
import brivelin.app.core.InterstitialAds;

/**
 * Callbacks of a shown full-screen ad. For an app-open ad (owner an AppOpenAdManager) the ad is
 * dropped once gone and the next one is loaded; for an interstitial (owner InterstitialAds) the
 * next interstitial load starts once the ad is gone.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    /**
     * Typed Object because either constructor can set it; gone() tells the two kinds apart with
     * instanceof.
     */
    public final Object owner;
    public final Activity activity;

    public FullScreenAdCallback(AppOpenAdManager manager, Activity activity) {
        this.owner = manager;
        this.activity = activity;
    }

    public FullScreenAdCallback(InterstitialAds ads, Activity activity) {
        this.owner = ads;
        this.activity = activity;
    }

    private void gone() {
        if (owner instanceof AppOpenAdManager) {
            // The static ad and showing flag are cleared before loadAd, so the manager sees no ad
            // on screen when the new load starts.
            AppOpenAdManager.appOpenAd = null;
            AppOpenAdManager.isShowingAd = false;
            ((AppOpenAdManager) owner).loadAd(activity);
        } else if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new DeferredTask(0, owner, activity));
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        gone();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show is handled exactly like a dismissal, so the next load still starts.
        gone();
    }
}
