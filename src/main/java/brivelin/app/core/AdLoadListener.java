/*
 * Handles the result of one Facebook Audience Network ad load for an InterstitialAds manager. A
 * failed load hands the same activity and RewardCallback back to adManager.showFromList, tagged
 * "fb". A loaded ad cancels the manager's pending load timer, clears it and resets retryCount.
 * Clicks and impressions are ignored.
 */
package brivelin.app.core;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import brivelin.app.lee.dlqwert.DownloadTask;

public final class AdLoadListener implements AdListener {
    public AdLoadListener(Activity activity, RewardCallback adSlot, InterstitialAds adManager) {
        this.adManager = adManager;
        this.activity = activity;
        this.adSlot = adSlot;
    }

    @Override
    public final void onError(final Ad ad, AdError adError) {
        int error = adError.getErrorCode();
        String errorMsg = adError.getErrorMessage();
        RewardCallback adSlot = this.adSlot;
        InterstitialAds adManager = this.adManager;
        adManager.showFromList(activity, adSlot, "fb");
    }


    @Override
    public final void onAdLoaded(Ad ad) {
        InterstitialAds adManager = this.adManager;
        DownloadTask.cancelTimer(adManager.loadTimer);
        // The timer is cancelled before the field is cleared, and retryCount goes back to 0, so
        // later failures are counted from zero again.
        adManager.loadTimer = null;

        adManager.retryCount = 0;
    }

    @Override
    public final void onAdClicked(Ad ad) {

    }

    @Override
    public final void onLoggingImpression(Ad ad) {

    }

    public final Activity activity;
    public final RewardCallback adSlot;
    public final InterstitialAds adManager;
}
