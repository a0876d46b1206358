/*
 * Handles banner ad load results from the InMobi SDK, using an InterstitialAds object shared with
 * its creator. A failed load passes control to adState.showFromList for the same activity and
 * host, tagged "inmobi". A successful load stops the pending load timer and resets retryCount to
 * zero, so a later failure starts counting from the beginning.
 */
package brivelin.app.core;

import android.app.Activity;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import brivelin.app.lee.dlqwert.DownloadTask;

import java.util.Objects;
import java.util.Timer;

public final class BannerAdListener extends BannerAdEventListener 
{
	public final InterstitialAds adState;
	public final Activity activity;
	public final RewardCallback host;
	
	public BannerAdListener(Activity activity, RewardCallback host, InterstitialAds adState)
	{
		this.adState = adState;
		this.activity = activity;
		this.host = host;
	}
	
	@Override
	public final void onAdLoadFailed(Object adObject, InMobiAdRequestStatus status) 
	{
		super.onAdLoadFailed((InMobiBanner)adObject, status);
		
		Objects.toString(status.getStatusCode());
		String statusMessage = status.getMessage();
		
		InterstitialAds ads = adState;
		Activity activity = this.activity;
		RewardCallback slot = host;
		ads.showFromList(activity, slot, "inmobi");
	}
	
	@Override
	public final void onAdLoadSucceeded(Object adObject, AdMetaInfo info) 
	{
		super.onAdLoadSucceeded((InMobiBanner)adObject, info);
		
		InterstitialAds ads = adState;
		Timer timer = ads.loadTimer;
		DownloadTask.cancelTimer(timer);
		// Nulling the field after cancelling leaves no stale timer reference in the shared state.
		ads.loadTimer = null;
		ads.retryCount = 0;
	}
}
