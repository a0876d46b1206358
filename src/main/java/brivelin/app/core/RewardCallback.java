/*
 * Serves as an AdMob reward listener and as a holder whose callback field InterstitialAds also
 * treats as a banner view. On a reward it runs the PermissionTask in callback, then asks the
 * AdState in adapter to load the next rewarded ad for the Activity in view; this path needs all
 * three fields to hold those types.
 */
package brivelin.app.core;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardCallback implements OnUserEarnedRewardListener {

	public KeyEvent.Callback view;
	public Object adapter;
	public Object callback;

	public RewardCallback(View view, String path) {
		this.view = view;
		this.adapter = path;
	}

	public RewardCallback() {}

	@Override
	public void onUserEarnedReward(RewardItem item) {
		PermissionTask task = (PermissionTask) this.callback;

		try {
			// Exceptions from the task are printed so the next rewarded ad is still requested.
			task.call();
		} catch (Exception e) {
			e.printStackTrace();
		}

		((AdState) adapter).loadRewardedAd((Activity) view);
	}

}
