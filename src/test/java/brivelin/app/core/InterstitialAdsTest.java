/*
 * Runs the whole app through MiscApp with an edited app_init.json whose ads section names all
 * three networks in the rotating and backup lists, then checks that each network's ads are
 * requested, none is filled, and the app and its screens keep working. The first test waits until
 * InterstitialAds.instance is set, idles long enough for every load to fail, checks the static ad
 * state, then drives the main screen, the settings screen and a return from the background. The
 * second test removes fullscreen_interval and checks that the default interval still applies. Each
 * test stops MiscApp in finally so the next one starts clean.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 23: ads from all three networks (AdMob, Audience Network, InMobi) and the app-open ad, none
 * of which ever fills: the app goes on and its screens stay usable.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Test
    public void noFillLeavesEveryScreenUsable() throws Exception {
        MiscApp app = new MiscApp();
        try {
            // app.files maps a path to the bytes the app reads; the config is edited and put back
            // before startMain, so the first read already sees the changes.
            JSONObject config = new JSONObject(new String(app.files.get("/app_init.json"), StandardCharsets.UTF_8));
            JSONObject ads = config.getJSONObject("ads");
            ads.put("init_timer", "100");
            ads.put("fullscreen_interval", "0");
            ads.put("admob_open_ads1", "stub-open");
            ads.put("fb", new JSONObject().put("banner_id", "fb-banner").put("inter_id", "fb-inter"));
            ads.put("inmobi", new JSONObject().put("acc_id", "acc").put("banner_id", "11").put("inter_id", "12"));
            // One array serves all three lists, so each list has every network in the same order.
            JSONArray all = new JSONArray().put("admob").put("fb").put("inmobi");
            ads.put("rotating_banner", all);
            ads.put("rotating_inter", all);
            ads.put("banner_backup", all);
            app.files.put("/app_init.json", config.toString().getBytes(StandardCharsets.UTF_8));

            // Cleared first so the later non-null check proves the app passed InMobi a consent
            // result during this run.
            com.inmobi.sdk.InMobiSdk.consentUpdate = null;
            ActivityController<MainActivity> controller = app.startMain();
            MainActivity main = controller.get();
            // Polls up to 250 times with 20 ms of idling each, about 5 s, until the ads config has
            // been applied.
            for (int i = 0; i < 250 && InterstitialAds.instance == null; i++) MiscApp.idle(20);
            assertNotNull("ads config applied", InterstitialAds.instance);
            MiscApp.idle(1500); // banner and interstitial loads of every network fail
            InterstitialAds ads1 = InterstitialAds.instance;
            // No loaded ad and no load in progress means the AdMob request finished without a
            // fill.
            assertTrue("AdMob interstitial asked for, none filled", ads1.admob.loadedAd == null && !ads1.admob.loading);
            assertNotNull("Audience Network interstitial asked for", ads1.facebook.interstitialAd);
            assertFalse(ads1.facebook.interstitialAd.isAdLoaded());
            assertNotNull("InMobi interstitial asked for", ads1.inMobi.interstitial);
            // Neither loaded nor still loading: the InMobi request has ended.
            assertFalse(ads1.inMobi.loaded || ads1.inMobi.loading);
            assertNotNull("the consent result handed on to InMobi", com.inmobi.sdk.InMobiSdk.consentUpdate);
            assertNotNull("app-open ad manager set up", AppOpenAdManager.instance);
            assertNull(AppOpenAdManager.appOpenAd);
            assertFalse(AppOpenAdManager.instance.loading);

            // the main screen goes on: sites listed, no dialog in the way, menu works
            assertFalse(main.isFinishing());
            // The main screen still lists its two site icons after all the failed loads.
            assertEquals(2, main.iconContainer.getChildCount());
            // Either no dialog was ever made or the latest one is not showing, so nothing covers
            // the screen.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // The settings menu item is clicked through the shadow, and the started intent is
            // taken to open that screen.
            Shadows.shadowOf(main).clickMenuItem(R.id.main_act_settings);
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(InstafbAppSettingsActivityQw.class.getName(), next.getComponent().getClassName());

            // a screen that asks for a fullscreen ad on open: none fills, the screen is there
            ActivityController<InstafbAppSettingsActivityQw> settingsController = Robolectric.buildActivity(InstafbAppSettingsActivityQw.class, next).setup();
            InstafbAppSettingsActivityQw settings = settingsController.get();
            MiscApp.idle(300);
            assertFalse(settings.isFinishing());
            RecyclerView rows = settings.recyclerView;
            // All five rows are in the adapter, and row 0 has a view holder, so the list was laid
            // out.
            assertEquals(5, rows.getAdapter().getItemCount());
            assertNotNull(rows.findViewHolderForAdapterPosition(0));

            // back to the app from the background: the app-open ad is asked for again, none fills;
            // it goes to the main screen, not to the closed settings screen
            controller.pause().stop();
            settingsController.pause().stop().destroy();
            MiscApp.idle(1000);
            controller.restart().start().resume();
            MiscApp.idle(300);
            // The application's currentActivity must be the main screen again after the restart.
            assertSame(main, ((MyApplication) main.getApplication()).currentActivity);
            assertNull(AppOpenAdManager.appOpenAd);
            assertFalse(AppOpenAdManager.instance.loading);
            assertFalse(main.isFinishing());
        } finally {
            app.stop();
        }
    }

    /** A config without a fullscreen interval keeps the default one: the ads are still set up. */
    @Test
    public void configWithoutFullscreenIntervalStillSetsUpAds() throws Exception {
        MiscApp app = new MiscApp();
        try {
            JSONObject config = new JSONObject(new String(app.files.get("/app_init.json"), StandardCharsets.UTF_8));
            config.getJSONObject("ads").remove("fullscreen_interval");
            app.files.put("/app_init.json", config.toString().getBytes(StandardCharsets.UTF_8));
            app.startMain();
            for (int i = 0; i < 250 && InterstitialAds.instance == null; i++) MiscApp.idle(20);
            assertNotNull("ads config applied", InterstitialAds.instance);
            // 300000 ms, five minutes, is the interval kept when the config gives none.
            assertEquals(300000L, InterstitialAds.fullscreenInterval);
        } finally {
            app.stop();
        }
    }
}
