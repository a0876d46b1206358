package com.google.android.gms.internal.ads;

import android.app.Activity;

import java.util.TimerTask;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.DeferredTask;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.RewardCallback;

/**
 * A TimerTask whose kind picks the action; a to c are its arguments. Kind 2 (AdsConfigTask, once
 * the ad config's init_timer has passed): on the UI thread of activity b, shows the banner rotation
 * of InterstitialAds a in slot c and starts loading the interstitials (DeferredTask 0). The other
 * kinds are filled in by the classes that use them.
 */
public final class dh extends TimerTask {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    /** Kind 2: set once run has moved to the UI thread. */
    public boolean onUiThread;

    public dh(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                InterstitialAds ads = (InterstitialAds) this.a;
                Activity activity = (Activity) this.b;
                if (ads == null || AppUtils2.isActivityGone(activity)) return;
                if (!onUiThread) {
                    onUiThread = true;
                    activity.runOnUiThread(this);
                    return;
                }
                if (this.c != null) {
                    ads.showFromRotation(activity, (RewardCallback) this.c);
                }
                new DeferredTask(0, ads, activity).run();
                return;
            }
            default:
                return;
        }
    }
}
