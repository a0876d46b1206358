/*
 * Turns a JSON ad configuration into the shared InterstitialAds setup, in one of two modes chosen
 * by the constructor. Mode 0 fills in defaults, lets each config key override them, starts the ad
 * SDKs whose sections are present, publishes the result as InterstitialAds.instance and schedules
 * a delayed task with a new Timer. Any other mode runs at most once per process. It marks
 * InterstitialAds.initialized, installs a RewardCallback on the activity, starts mode 0 on a new
 * thread and stores or clears the app-open ad id. Mode 0 reads activity.activeListener, so the
 * other mode has to set it before it starts that thread.
 */
package brivelin.app.core;

import android.view.View;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.internal.ads.dh;
import com.google.gson.Gson;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsConfigTask implements Runnable
{
	/**
	 * Chooses the branch of run: 0 applies the config, any other value does the one-time start-up
	 * that launches mode 0.
	 */
	public final int mode;
	public final MainActivity activity;
	public final JSONObject config;
	
	public AdsConfigTask(MainActivity activity, JSONObject config, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.config = config;
	}
	
	@Override
	public final void run()
	{
		switch (mode) {
		case 0: {
			MainActivity context = activity;
			JSONObject data = config;
			
			// These defaults hold for every key the config leaves out, for example a single
			// "admob" network for both banner and fullscreen, and 300000 ms between fullscreen
			// ads.
			final InterstitialAds ads = new InterstitialAds();
			
			ads.rvAdSize = "banner";
			ads.bannerRotation = 0;
			ads.nativeMode = 0;
			ads.failureFlags = 0;
			ads.interEventCount = 0;
			
			ads.orderedNetworks = new String[] { "admob" }; // banner
			ads.fullscreenNetworks = new String[] { "admob" }; // inter/interactive
			ads.fullscreenInterval = 300000l;
			
			// openAdsSuppress is static, so this value applies process-wide; a missing key keeps
			// whatever value it already had.
			InterstitialAds.openAdsSuppress = data.optLong("open_ads_suppress", InterstitialAds.openAdsSuppress);

			ads.interDownloadShow = data.optBoolean("inter_download_show", false);
			
			JSONArray bannerBackup = data.optJSONArray("banner_backup");
			if (bannerBackup != null) {
				// Gson reads the JSON array as a list of strings, which is then copied to an
				// array; without banner_backup, priorityNetworks is left as constructed.
				ads.priorityNetworks = (String[]) ((ArrayList) new Gson().fromJson(bannerBackup.toString(), new StringListToken().getType()))
						.toArray(new String[0]);
			}
			ads.preferredNetwork = data.optString("inter_backup", "admob");
			
			ads.rvAdSize = data.optString("adsize_on_rv", "banner");
			
			JSONArray rotatingBannerLine = data.optJSONArray("rotating_banner");
			JSONArray rotatingInterLine = data.optJSONArray("rotating_inter");
			
			// The rotating lists replace the one-network defaults only when their key is present.
			if (rotatingBannerLine != null) {
				ads.orderedNetworks = InterstitialAds.toStringArray(rotatingBannerLine);
			}
			
			if (rotatingInterLine != null) {
				ads.fullscreenNetworks = InterstitialAds.toStringArray(rotatingInterLine);
			}

			String fullscreenInterval = data.optString("fullscreen_interval");
			String phSureShotIdOverride = data.optString("fullscreen_sureshot");
			// An empty fullscreen_sureshot becomes null, so pendingNetwork is either a real value
			// or null.
			if (phSureShotIdOverride.isEmpty()) phSureShotIdOverride = null;

			ads.pendingNetwork = phSureShotIdOverride;
			// optString yields "" when fullscreen_interval is absent; that or a non-numeric value
			// keeps the 300000 ms set above.
			try {
				ads.fullscreenInterval = Long.parseLong(fullscreenInterval);
			} catch (NumberFormatException e) {
			}
			
			JSONObject admobConfig = data.optJSONObject("admob");
			if (admobConfig != null) {
				String banner_id = admobConfig.optString("banner_id");
				String rect_banner_id = admobConfig.optString("rect_banner_id");
				String inter_id = admobConfig.optString("inter_id");

				final AdState admob = new AdState();
				admob.shown = false;

				List<String> testDeviceIds = Collections.singletonList("TEST_DEVICE_ID_PLACEHOLDER");
				RequestConfiguration configuration =
						new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
				// The request configuration is set before MobileAds.initialize runs.
				MobileAds.setRequestConfiguration(configuration);

				MobileAds.initialize(context, new AdMobInitListener());

				ads.admob = admob;
				admob.adUnitId = banner_id;
				
				// shown takes the disable_adaptive flag and is false when the key is missing.
				admob.shown = admobConfig.optBoolean("disable_adaptive", false);
				
				// Empty ids leave the interstitial and rewarded fields unset, so only ids the
				// config supplies are stored.
				if (!rect_banner_id.isEmpty())
					admob.interstitialId = rect_banner_id;
				
				if (!inter_id.isEmpty())
					admob.rewardedId = inter_id;
			}
			
			JSONObject fbConfig = data.optJSONObject("fb");
			if (fbConfig != null) {
				String banner_id = fbConfig.optString("banner_id");
				String rect_banner_id = fbConfig.optString("rect_banner_id");
				String inter_id = fbConfig.optString("inter_id");
				
				final FacebookConfig facebook = new FacebookConfig();
				// Audience Network is initialised only if it is not already, so a repeated run
				// does not initialise it twice.
				if (!AudienceNetworkAds.isInitialized(context)) {
					AudienceNetworkAds.buildInitSettings(context)
						.withInitListener(new AdMobInitListener())
						.initialize();
				}
				
				ads.facebook = facebook;
				facebook.bannerId = banner_id;
				
				if (!rect_banner_id.isEmpty()) {
					facebook.rectBannerId = rect_banner_id;
				}
				
				if (!inter_id.isEmpty()) {
					facebook.placementId = inter_id;
				}
			}
			
			if (data.optJSONObject("inmobi") != null) {
				InMobiConfig inMobi = new InMobiConfig();
				
				JSONObject inMobiConfig = data.optJSONObject("inmobi");

				String acc_id = inMobiConfig.optString("acc_id");
				String banner_id = inMobiConfig.optString("banner_id");

				// Each id is parsed as a long only when present; an empty value leaves the field
				// at its default.
				if (!banner_id.isEmpty()) {
					inMobi.bannerId = Long.parseLong(banner_id);
				}
						
				String rect_banner_id = inMobiConfig.optString("rect_banner_id");

				if (!rect_banner_id.isEmpty()) {
					inMobi.rectBannerId = Long.parseLong(rect_banner_id);
				}

				String inter_id = inMobiConfig.optString("inter_id");

				if (!inter_id.isEmpty()) {
					inMobi.placementId = Long.parseLong(inter_id);
				}

				// The listener gets both the InMobi settings and the whole config object.
				// ads.inMobi is assigned only after this call.
				InMobiSdk.init(
					context,
					acc_id,
					InMobiConfig.consentJson(
						context,
						false),
					new InMobiInitListener(inMobi, data));

				ads.inMobi = inMobi;
			}

			JSONObject pops_up_removal = data.optJSONObject("pops_up_removal");
			if (pops_up_removal != null) {
				PopupRemovalConfig removal = new PopupRemovalConfig();
				// Both longs start at 0. optInt also gives 0 for a missing ui_show_after or
				// ui_show_at, so each field that is absent ends up at 0.
				removal.rewardDuration = 0l;
				removal.fullscreenInterval = 0l;
				
				String ui_text = pops_up_removal.optString("ui_text");
				String ui_btn = pops_up_removal.optString("ui_btn");
				String reward_removed_msg = pops_up_removal.optString("reward_removed_msg");
				int ui_show_after = pops_up_removal.optInt("ui_show_after");
				int ui_show_at = pops_up_removal.optInt("ui_show_at");
				String fullscreen_interval = pops_up_removal.optString("fullscreen_interval");
				String reward_ads = pops_up_removal.optString("reward_ads");
				String reward_id = pops_up_removal.optString("reward_id");
				String reward_dur = pops_up_removal.optString("reward_duration");

				if (!ui_text.isEmpty()) {
					removal.uiText = ui_text;
				}

				if (!ui_btn.isEmpty()) {
					removal.uiButton = ui_btn;
				}

				if (!reward_removed_msg.isEmpty()) {
					removal.rewardRemovedMessage = reward_removed_msg;
				}

				removal.uiShowAfter = ui_show_after;
				removal.uiShowAt = ui_show_at;

				if (!fullscreen_interval.isEmpty()) {
					removal.fullscreenInterval = Long.parseLong(fullscreen_interval);
				}

				if (!reward_ads.isEmpty()) {
					removal.rewardAds = reward_ads;
				}

				if (!reward_id.isEmpty()) {
					removal.rewardId = reward_id;
				}

				if (!reward_dur.isEmpty()) {
					removal.rewardDuration = Long.parseLong(reward_dur);
				}

				ads.removalConfig = removal;
			}
			
			// The instance is replaced only after every section above has been filled in.
			InterstitialAds.instance = ads;
			// the consent result goes on to InMobi once it is set up (DeferredTask 10)
			context.runOnUiThread(new DeferredTask(10, AppUtils2.consentHolder, context));

			// init_timer is the delay in ms before the scheduled task runs; "2000" is used when it
			// is missing, and "500" would run it half a second later.
			String init_timer = data.optString("init_timer", "2000");
			InterstitialAds instance = InterstitialAds.instance;
			RewardCallback listener = context.activeListener;

			long initDelay = Long.parseLong(init_timer);

			// The task receives the instance, the activity and the listener as they stand now, so
			// a listener set later is not seen by it.
			new Timer().schedule(
                    new dh(2, instance, context, listener),
					initDelay
			);
			break;
		}
		default: {
			MainActivity activity = this.activity;
			// The guard makes every call after the first one a no-op, and it also stops the work
			// once the activity has gone.
			if (InterstitialAds.initialized || AppUtils2.isActivityGone(activity)) {
				return;
			}

			// The flag is set before any other work, so any later call returns at the guard.
			InterstitialAds.initialized = true;
			AppUtils2.pref(activity, "sp_ads_remove", "_remove");

			View adsContainer = activity.findViewById(R.id.ads_container_layout);

			// This has to be set before the mode 0 thread starts, because mode 0 reads
			// activeListener when it schedules its delayed task.
			activity.activeListener = new RewardCallback(adsContainer, "rect");

			// ad configuration is applied on a background thread
			JSONObject adsConfig = config;
			new Thread(new AdsConfigTask(
					activity,
					adsConfig,
					0
			)).start();

			// If admob_open_ads1 is missing or empty, "_remove" is stored and the manager is
			// cleared. Otherwise the id is stored, and a loader thread starts only when no
			// AppOpenAdManager exists yet.
			String admob_open_ads1 = adsConfig.optString("admob_open_ads1", "");
			if (admob_open_ads1.isEmpty()) {
				AppUtils2.pref(activity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");

				AppOpenAdManager.instance = null;
			} else {
				AppUtils2.pref(activity, "ADMOB_OPEN_ADS_ADS_ID", admob_open_ads1);

				if (AppOpenAdManager.instance == null) {
					new Thread(new MainTaskRunnable(activity, admob_open_ads1, 1))
						.start();
				}
			}
		}
		}
	}
}
