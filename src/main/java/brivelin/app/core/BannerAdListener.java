package brivelin.app.core;

import android.app.Activity;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import brivelin.app.lee.dlqwert.DownloadTask;

import java.util.Objects;
import java.util.Timer;

/**
 * Routes banner load results into the shared InterstitialAds state.
 */
public final class BannerAdListener extends BannerAdEventListener 
{
	public final InterstitialAds adState;
	public final Activity activity;
	public final RewardCallback host;
	
	public BannerAdListener(Activity a, RewardCallback c, InterstitialAds s)
	{
		adState = s;
		activity = a;
		host = c;
	}
	
	@Override
	public final void onAdLoadFailed(Object adObject, InMobiAdRequestStatus status) 
	{
		// The ad object must be an InMobiBanner; anything else throws ClassCastException.
		super.onAdLoadFailed((InMobiBanner)adObject, status);
		
		Objects.toString(status.getStatusCode());
		String statusMessage = status.getMessage();
		
		InterstitialAds s = adState;
		Activity a = activity;
		RewardCallback c = host;
		// On failure, control passes to showFromList with the "inmobi" tag, the same activity and
		// the same callback.
		s.showFromList(a, c, "inmobi");
	}
	
	@Override
	public final void onAdLoadSucceeded(Object adObject, AdMetaInfo info) 
	{
		super.onAdLoadSucceeded((InMobiBanner)adObject, info);
		
		InterstitialAds s = adState;
		Timer timer = s.loadTimer;
		// On success, the pending load timer stops and retryCount resets, so later failures count
		// from zero.
		DownloadTask.cancelTimer(timer);
		s.loadTimer = null;
		s.retryCount = 0;
	}
}
