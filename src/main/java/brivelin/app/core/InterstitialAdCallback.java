/*
 * Interstitial ad listener that keeps the shared FacebookConfig in step. A load or an error
 * cancels the timer and clears loading. Display records the time and pauses any attached player.
 * Dismissal schedules the next show and detaches the player.
 */
package brivelin.app.core;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import brivelin.app.lee.dlqwert.DownloadTask;

import java.util.Timer;

public final class InterstitialAdCallback implements InterstitialAdListener {

    public final Timer timer;
    public final InterstitialAds callback;
    public final Activity activity;
    public final FacebookConfig owner;

    public InterstitialAdCallback(FacebookConfig owner, InterstitialAds callback, Activity activity, Timer timer) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
        this.timer = timer;
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // The display time in milliseconds is stored as a string under _sp_fullscreen_interval.
        String currentTime = String.valueOf(System.currentTimeMillis());
        AppUtils2.pref(activity, "_sp_fullscreen_interval", currentTime);

        FacebookConfig owner = this.owner;
        if(owner.player != null){
            // This cancels the owner's own timer, not the timer passed to this callback.
            DownloadTask.cancelTimer(owner.timer);
            NewExoAct exoAct = owner.player;
            if(exoAct != null){
                exoAct.pausePlayer();
            }
        }

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // scheduleShow runs first. Any attached player then gets scheduleHide and is detached, so
        // a later display does not pause it.
        callback.scheduleShow(activity);

        FacebookConfig owner = this.owner;
        NewExoAct exoAct = owner.player;
        if(exoAct != null){
            exoAct.scheduleHide();
            owner.player = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        adError.getErrorCode();
        adError.getErrorMessage();

        // An error cancels the timer passed to this callback and detaches the player, but it does
        // not resume the player.
        DownloadTask.cancelTimer(timer);
        owner.loading = false;
        owner.player = null;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A load cancels the same timer and clears loading, as an error does, but it keeps the
        // player attached.
        DownloadTask.cancelTimer(timer);
        owner.loading = false;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
