/*
 * Rotates ad networks for banners and fullscreen interstitials. showFromList and showFromRotation
 * take the next network name from priorityNetworks or orderedNetworks through wrapping cursors and
 * pass it to a q5_2 runnable on the UI thread. showFullscreen picks from fullscreenNetworks, gated
 * by a stored timestamp and fullscreenInterval, then calls showNetwork, which falls back once to
 * preferredNetwork. destroyAd, pauseAd and resumeAd act on the view held in a RewardCallback's
 * callback field. A non-null removalConfig is checked before any show and can intercept or block
 * it, and scheduleShow records the current time and arms a 500 ms timer.
 */
package brivelin.app.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.q5_2;
import com.inmobi.ads.InMobiBanner;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;

import brivelin.app.lee.dlqwert.DownloadTask;

public final class InterstitialAds {
	/**
	 * Static shared instance that PipEnterTask reads to trigger a fullscreen show; callers must
	 * allow for it being null.
	 */
	public static InterstitialAds instance;
	/**
	 * Cursor into priorityNetworks; showFromList wraps it to 0 inside its loop but can leave it
	 * equal to the array length.
	 */
	public int adIndex;
	public static boolean adsEnabled;
	public PopupRemovalConfig removalConfig;
	public AdState admob;
	public String[] priorityNetworks;
	public String preferredNetwork;
	public int interstitialIndex;
	public String[] orderedNetworks;
	public String[] fullscreenNetworks;
	public static long fullscreenInterval;
	public int fullscreenIndex;
	public String pendingNetwork;
	public int shownCount;
	public static long retryDelayMs = 10000L;
	public static boolean sdkReady;
	public InMobiConfig inMobi;
	public FacebookConfig facebook;
	public String networkName;
	public Timer showTimer;
	public Timer retryTimer;
	public boolean fullscreenShown;
	public String rvAdSize;
	public int bannerRotation;
	public int nativeMode;
	public int failureFlags;
	public int interEventCount;
	public static long openAdsSuppress;
	public boolean interDownloadShow;
	public static boolean initialized;
	public static boolean suppressAds;
	public static boolean closeAfterShow;
	public Timer timer;
	public Timer loadTimer;
	public int retryCount;

	/**
	 * Detaches the view from its parent first, then calls destroy on whichever SDK banner type it
	 * is. A null callback passes through both steps with no effect.
	 */
	public final static void destroyAd(RewardCallback cb) {
		ViewGroup shownAd = (ViewGroup) cb.callback;

		if (shownAd != null) {
			ViewParent parent = shownAd.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(shownAd);
			}
		}

		if (shownAd instanceof AdView) {
			((AdView) shownAd).destroy();
		} else if (shownAd instanceof com.facebook.ads.AdView) {
			((com.facebook.ads.AdView) shownAd).destroy();
		} else if (shownAd instanceof InMobiBanner) {
			((InMobiBanner) shownAd).destroy();
		}
	}

	/**
	 * Only an AdMob AdView is paused; other banner types are left as they are, and resumeAd below
	 * follows the same rule.
	 */
	public final static void pauseAd(RewardCallback cb) {
		ViewGroup shownAd = (ViewGroup) cb.callback;

		if (shownAd instanceof AdView) {
			((AdView) shownAd).pause();
		}
	}

	public final static void resumeAd(RewardCallback cb) {
		ViewGroup shownAd = (ViewGroup) cb.callback;

		if (shownAd instanceof AdView) {
			((AdView) shownAd).resume();
		}
	}

	/**
	 * Replaces the current banner with the next entry in priorityNetworks that differs from
	 * network. The loop tries at most networks.length entries and advances adIndex past each one,
	 * so the cursor moves even when every entry matches. Example: {admob, fb}, adIndex 0, network
	 * "admob" reads admob (index 1) and skips it, then reads fb (index 2), so next is fb.
	 */
	public void showFromList(Activity activity, RewardCallback cb, String network) {
		String[] networks = this.priorityNetworks;

		PopupRemovalConfig removal = this.removalConfig;
		// An intercepted call destroys the current banner and skips the rotation.
		if (removal != null && removal.interceptBanner(activity, cb, this)) {
			destroyAd(cb);
			android.util.Log.d("InterstitialAds", "===yes");
		} else if (networks != null) {
			// When the previous call left adIndex equal to networks.length, as in the example
			// above, this call arms the retry timer instead of rotating.
			if (this.adIndex < networks.length) {
				String next = null;

				int i = 0;
				int len = networks.length;
				while (i < len) {
					if (this.adIndex >= networks.length) {
						this.adIndex = 0;
					}

					String name = networks[this.adIndex];
					this.adIndex++;

					if (!name.equals(network)) {
						next = name;
						break;
					}

					i++;
				}

				if (next != null) {
					destroyAd(cb);

					if (!AppUtils2.isActivityGone(activity)) {
						q5_2 task = new q5_2(this, next, cb, activity, 5, false);
						activity.runOnUiThread(task);
					}
				}
			} else {
				Timer pending = this.retryTimer;
				// A 10 s DispatchTimerTask is scheduled only while retryTimer is null, so repeated
				// calls do not stack timers.
				if (pending == null) {
					DownloadTask.cancelTimer(pending);

					Timer newTimer = new Timer();
					this.retryTimer = newTimer;
					DispatchTimerTask task = new DispatchTimerTask(0, this);
					newTimer.schedule(task, 10000L);
				}
			}
		}
	}

	/**
	 * Unlike showFromList, this neither skips the current network nor destroys the old banner. The
	 * wrap happens before the read, so orderedNetworks must be non-null and non-empty.
	 */
	public void showFromRotation(Activity activity, RewardCallback cb) {
		PopupRemovalConfig removal = this.removalConfig;
		if (removal == null || !removal.interceptBanner(activity, cb, this)) {
			int idx = this.interstitialIndex;
			String[] order = this.orderedNetworks;

			if (idx >= order.length) {
				this.interstitialIndex = 0;
			}

			String next = order[this.interstitialIndex];
			this.interstitialIndex++;

			if (!AppUtils2.isActivityGone(activity)) {
				q5_2 task = new q5_2(this, next, cb, activity, 5, false);
				activity.runOnUiThread(task);
			}
		}
	}

	public void scheduleShow(Activity activity) {
		// Storing the time first makes showFullscreen's interval check count from this call.
		AppUtils2.pref(activity, "_sp_fullscreen_interval", String.valueOf(System.currentTimeMillis()));

		Timer pending = this.showTimer;
		if (pending != null) {
			DownloadTask.cancelTimer(pending);
		}

		try {
			Timer newTimer = new Timer();
			this.showTimer = newTimer;

			DownloadProgressTask task = new DownloadProgressTask(0, this, activity);
			newTimer.schedule(task, 500L);
		} catch (IllegalStateException e) {
			this.showTimer = null;
		}
	}

	/**
	 * Copies each element through optString in order; the result has exactly arr.length() entries.
	 */
	public static String[] toStringArray(JSONArray arr) {
		ArrayList list = new ArrayList();

		int i = 0;
		while (i < arr.length()) {
			list.add(arr.optString(i));
			i++;
		}

		return (String[]) list.toArray(new String[0]);
	}

	public void showFullscreen(Activity activity) {
		PopupRemovalConfig removal = this.removalConfig;

		if (removal != null && removal.isActive(activity)) {
		} else {
			// A pending network takes precedence over the rotation and skips the interval check;
			// it is cleared only once it has been shown.
			String pending = this.pendingNetwork;

			if (pending == null) {
				String intervalStr = AppUtils2.pref(activity, "_sp_fullscreen_interval", null);
				boolean due = true;
				boolean shown = false;

				if (intervalStr != null) {
					// The stored value must parse as a long, or parseLong throws. Example: with a
					// 60000 ms interval and a time stored 30 s ago, due is false and a
					// DeferredTask is posted.
					long last = Long.parseLong(intervalStr);

					due = System.currentTimeMillis() - last > fullscreenInterval;
				}

				if (due) {
					int idx = this.fullscreenIndex;
					String[] networks = this.fullscreenNetworks;

					// fullscreenNetworks must be non-empty for this read to succeed.
					if (idx >= networks.length) {
						this.fullscreenIndex = 0;
					}

					String name = networks[this.fullscreenIndex];
					this.fullscreenIndex++;

					if (showNetwork(activity, name)) {
						this.shownCount++;
						shown = true;
					}
				}

				if (!shown) {
					DeferredTask task = new DeferredTask(0, this, activity);
					activity.runOnUiThread(task);
				}
			} else {
				if (showNetwork(activity, pending)) {
					this.shownCount++;
					this.pendingNetwork = null;
				} else {
					DeferredTask task = new DeferredTask(0, this, activity);
					activity.runOnUiThread(task);
				}
			}
		}
	}

	/**
	 * Each branch shows only a ready ad and consumes it: the AdMob ad is nulled and the InMobi
	 * loaded flag is cleared, so neither can be shown twice. Unknown names and null configs leave
	 * shown false. On failure it retries with preferredNetwork once; that nested call cannot
	 * recurse because its name equals preferred.
	 */
	public boolean showNetwork(Activity activity, String name) {
		String preferred = this.preferredNetwork;
		boolean shown = false;

		if (name.equals("admob")) {
			AdState admob = this.admob;

			if (admob != null) {
				// The AdMob ad must also pass AppOpenAdManager.isFresh on its load time.
				if (admob.loadedAd != null && AppOpenAdManager.isFresh(admob.loadedAt)) {
					admob.loadedAd.setFullScreenContentCallback(new com.google.ads.mediation.FullScreenAdCallback(this, activity));
					admob.loadedAd.show(activity);
					admob.loadedAd = null;
					shown = true;
				} else {
					shown = false;
				}
			}
		} else if (name.equals("fb")) {
			FacebookConfig facebook = this.facebook;

			if (facebook != null) {
				InterstitialAd ad = facebook.interstitialAd;
				if (ad != null && !ad.isAdInvalidated() && facebook.interstitialAd.isAdLoaded()) {
					// For a player activity, a FacebookTimerTask is scheduled 5 s after the show,
					// replacing any earlier Facebook timer.
					if (activity instanceof NewExoAct) {
						facebook.player = (NewExoAct) activity;

						DownloadTask.cancelTimer(facebook.timer);
						facebook.timer = new Timer();

						FacebookTimerTask t = new FacebookTimerTask(facebook, 1);
						facebook.timer.schedule(t, 5000L);
					}

					facebook.interstitialAd.show();
					shown = true;
				} else {
					shown = false;
				}
			}
		} else if (name.equals("inmobi")) {
			InMobiConfig inMobi = this.inMobi;

			if (inMobi != null) {
				if (inMobi.loaded) {
					inMobi.loaded = false;
					inMobi.interstitial.show();
					shown = true;
				} else {
					shown = false;
				}
			}
		}

		if (!shown && preferred != null && !preferred.equals(name)) {
			shown = showNetwork(activity, preferred);
		}

		return shown;
	}
}
