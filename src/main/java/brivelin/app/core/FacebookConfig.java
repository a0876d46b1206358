/*
 * Shared mutable holder: ad code reads the ids from it, and FacebookTimerTask clears loading or
 * player through it.
 */
package brivelin.app.core;

import com.facebook.ads.InterstitialAd;

import java.util.Timer;

/**
 * Audience Network ids from the ad config ("fb") and the state of its interstitial.
 */
public final class FacebookConfig {
    public String bannerId;
    public String rectBannerId;
    /** The interstitial placement ("inter_id"). */
    public String placementId;
    public InterstitialAd interstitialAd;
    public boolean loading;
    /** The player an interstitial was shown over; it is paused while the ad shows. */
    public NewExoAct player;
    /**
     * Runs FacebookTimerTask against this config.
     */
    public Timer timer;
}
