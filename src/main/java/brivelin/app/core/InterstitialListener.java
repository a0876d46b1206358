/*
 * Follows one interstitial ad through its lifecycle for an InMobiConfig and an InterstitialAds
 * object. Either load result clears the config's loading flag and cancels the timer given at
 * construction, but only success sets loaded. Each display records the current time under the
 * "_sp_fullscreen_interval" preference. Dismissal asks adState to schedule the next show for the
 * same activity.
 */
package brivelin.app.core;

import android.app.Activity;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import brivelin.app.lee.dlqwert.DownloadTask;

import java.util.Timer;

public final class InterstitialListener extends InterstitialAdEventListener
{
	public final InMobiConfig owner;
	public final Timer timer;
	public final InterstitialAds adState;
	public final Activity activity;
	
	public InterstitialListener(InMobiConfig owner, Timer timer, InterstitialAds adState, Activity activity)
	{
		this.owner = owner;
		this.timer = timer;
		this.adState = adState;
		this.activity = activity;
	}
	
	@Override
	public final void onAdDismissed(InMobiInterstitial ad) 
	{
		super.onAdDismissed(ad);
		
		InterstitialAds ads = adState;
		Activity activity = this.activity;
		ads.scheduleShow(activity);
	}
	
	@Override
	public final void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) 
	{
		super.onAdDisplayed(ad, info);
		
		// Stored as epoch milliseconds written as decimal text.
		String currentTime = String.valueOf(System.currentTimeMillis());
		Activity activity = this.activity;
		AppUtils2.pref(activity, "_sp_fullscreen_interval", currentTime);
	}
	
	@Override
	public final void onAdLoadFailed(Object adObject, InMobiAdRequestStatus status) 
	{
		super.onAdLoadFailed((InMobiInterstitial)adObject, status);
		
		InMobiConfig config = owner;
		// A failure leaves loaded as it was, so an earlier successful load still counts.
		config.loading = false;
		DownloadTask.cancelTimer(timer);
	}
	
	@Override
	public final void onAdLoadSucceeded(Object adObject, AdMetaInfo info) 
	{
		super.onAdLoadSucceeded((InMobiInterstitial)adObject, info);
		
		InMobiConfig config = owner;
		config.loaded = true;
		config.loading = false;
		DownloadTask.cancelTimer(timer);
	}
}
