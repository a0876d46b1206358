/*
 * Tracks rewarded and interstitial ads and starts at most one rewarded load at a time.
 * loadRewardedAd drops a rewarded ad that AppOpenAdManager.isFresh does not accept. Then, if a
 * unit id is set and no load is running, it sets loading, schedules AdTimerTask mode 1 on a Timer,
 * and hands that same Timer to RewardedLoadCallback.
 */
package brivelin.app.core;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.internal.ads.RewardedLoadCallback;

import java.util.Timer;

/**
 * Ad unit ids and loaded ads; loads the rewarded ad on demand, with a
 * 15-second timeout task.
 */
public final class AdState
{
    public RewardedAd rewardedAd;
    public InterstitialAd loadedAd;
    public String rewardedId;
    public String rewardedUnitId;
    public String interstitialId;
    public String adUnitId;
    public long lastShownAt;
    public boolean loaded;
    public boolean shown;
    public boolean loading;
    public long loadedAt;

    public void loadRewardedAd(Context context) {
        // A lastShownAt of 0 counts as never shown, so any cached rewarded ad is discarded as
        // well.
        if (lastShownAt ==0 || !AppOpenAdManager.isFresh(lastShownAt))rewardedAd=null;

        // The loading flag keeps repeated calls from starting a second request while one is in
        // flight.
        if(rewardedUnitId!=null&&rewardedAd==null&&!loading){
                loading=true;
                Timer timeout = new Timer();
                timeout.schedule(new AdTimerTask(this,1), 15000);
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(context,rewardedUnitId,adRequest,new RewardedLoadCallback(this,timeout));

        }
    }
}
