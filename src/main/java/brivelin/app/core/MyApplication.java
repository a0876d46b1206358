/*
 * Tracks the activity in front and, each time the whole process returns to the foreground, decides
 * whether to show a loaded app open ad on it. onCreate registers both the activity callbacks and
 * the process lifecycle observer. onActivityCreated builds the shared AppOpenAdManager once an
 * open-ad id is stored and ads are not removed. onAppStart uses that manager and currentActivity:
 * it skips within a minute of the last show, while blocked or already showing, reloads a missing
 * or stale ad, and otherwise shows it unless a pending interstitial network takes the turn.
 */
package brivelin.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers for activity callbacks so currentActivity follows the most recently created or started
 * activity; the process-level callback below reads it.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, androidx.lifecycle.LifecycleObserver {

    public Activity currentActivity;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Both registrations are needed: the activity callbacks keep currentActivity current, and
        // the process observer delivers ON_START only when the app as a whole comes to the
        // foreground.
        registerActivityLifecycleCallbacks(this);
        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    // process lifecycle callback: shows the app open ad when one is ready
    @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
    public final void onAppStart(androidx.lifecycle.LifecycleOwner owner) {
        AppOpenAdManager manager = AppOpenAdManager.instance;
        if (manager == null) return;
        if (currentActivity == null) return;

        // A lastShowTime of 0 means no show yet. Example: a show at time T and a return at T +
        // 45000 ms give a difference under 60000, so nothing is shown.
        if (manager.lastShowTime != 0 && System.currentTimeMillis() - manager.lastShowTime <= 60000) {
            //ignore
        } else if (AppOpenAdManager.blocked) {
            //ignore
        } else {
            Activity activity = currentActivity;
            if (manager.isShowingAd) {
                //ignore
            } else if (manager.appOpenAd == null || manager.loadTime <= 0 || !AppOpenAdManager.isFresh(manager.loadTime)) {
                manager.loadAd(activity);
            } else {
                // If a pending interstitial network shows successfully, the open ad is not shown
                // on this start.
                if (InterstitialAds.instance != null && InterstitialAds.instance.pendingNetwork != null
                        && InterstitialAds.instance.showNetwork(activity, InterstitialAds.instance.pendingNetwork)) {
                    //nothing
                } else {
                    //check interval
                    String interval = AppUtils2.pref(activity, "_sp_fullscreen_interval", null);
                    // The pref holds a millisecond timestamp as a string. With none stored the ad
                    // may show at once; otherwise fullscreenInterval ms must have passed since
                    // that time.
                    boolean canShow = interval == null || (System.currentTimeMillis() - Long.parseLong(interval)) >= InterstitialAds.fullscreenInterval;
                    if (canShow) {
                        manager.appOpenAd.setFullScreenContentCallback(new com.google.ads.mediation.FullScreenAdCallback(manager, activity));
                        // lastShowTime and isShowingAd are set before show(), so another ON_START
                        // during the ad stops at the guards above.
                        manager.lastShowTime = System.currentTimeMillis();
                        manager.isShowingAd = true;
                        manager.appOpenAd.show(activity);
                    }
                }
            }
        }
        // Reached on every path past the two null checks, even right after a show or a reload.
        manager.loadAd(currentActivity);
    }

    //activity lifecycle
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation and start update this. Only destroying a MainActivity clears it.
        this.currentActivity = activity;

        // The manager is built at most once per process, on the first activity creation where an
        // open-ad id is stored and sp_ads_remove does not hold the removed marker.
        if (AppOpenAdManager.instance == null) {
            String appOpenId = AppUtils2.pref(this, "ADMOB_OPEN_ADS_ADS_ID", null);
            if (appOpenId != null) {
                if (!"ph_ads_removed_ok".equals(AppUtils2.pref(activity, "sp_ads_remove", null))) {
                    AppOpenAdManager.instance = new AppOpenAdManager(activity, appOpenId, activity);
                }
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Other activities being destroyed leave currentActivity as it is; the next start replaces it.
        if (activity instanceof MainActivity) {
            currentActivity = null;
        }
    }
}
