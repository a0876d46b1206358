/*
 * Keeps one app-open ad cached in static fields and reloads it only when needed. The constructor
 * starts the first load. Later loadAd calls do nothing while a load is in flight, while loading is
 * deferred, without an activity or unit id, or while the cached ad is under four hours old. The
 * load callback clears loading and stores the ad with its load time, which isFresh measures.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the app-open ad for the stored unit id; MyApplication shows it when the app comes to the
 * foreground. One instance per process (instance); an ad counts as fresh for four hours.
 */
public final class AppOpenAdManager {
    public static AppOpenAdManager instance;
    /** The loaded ad; null while none is loaded. */
    public static AppOpenAd appOpenAd;
    public static boolean isShowingAd;
    /** Set while nothing may be shown over the current screen. */
    public static boolean blocked;
    /** Set while the main screen waits for its permissions: loading waits too. */
    public static boolean deferredLoad;

    public final String adUnitId;
    public long loadTime;
    public long lastShowTime;
    public boolean loading;

    public AppOpenAdManager(Context context, String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        loadAd(activity);
    }

    public static boolean isFresh(long loadTime) {
        // 4 × 3,600,000 ms = 14,400,000 ms. An ad loaded 3 h 59 min ago is still fresh; one loaded
        // 4 h ago is not.
        return System.currentTimeMillis() - loadTime < 4L * 3600000L;
    }

    public final void loadAd(Activity activity) {
        if (activity == null || loading || deferredLoad || adUnitId == null) return;
        // An ad older than four hours falls through and is replaced by a new load. The old ad
        // stays in appOpenAd until the new one arrives.
        if (appOpenAd != null && isFresh(loadTime)) return;
        // Set before the asynchronous load starts, so a second call made before the callback runs
        // returns at the guard above.
        loading = true;
        AppOpenAd.load(activity, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                loading = false;
                appOpenAd = ad;
                loadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // On failure any previous ad stays in appOpenAd, and the next loadAd call tries
                // again.
                loading = false;
            }
        });
    }
}
