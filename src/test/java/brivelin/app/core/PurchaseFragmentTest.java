/*
 * Drives the remove-ads flow through MainActivity under Robolectric. Each test starts the app
 * through MiscApp, opens the purchase screen from removeAdsText and clicks its buttons. It then
 * reads the outcome from three places: the sp_ads_remove preference, AppUtils2.isNotPurchased and
 * BillingManager.instance. The first test walks an unpaid screen, an empty restore, a launched but
 * unfinished flow, a completed purchase and an ad-free restart; the second starts with a purchase
 * already recorded; the third installs a manager whose config forbids buying. Every test stops the
 * app in finally.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 22: remove ads, against the billing stand-in (unpaid unless the test records a purchase). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {

    @Test
    public void purchaseScreenShowsUnpaidAndOnlyARecordedPurchaseRemovesAds() throws Exception {
        MiscApp app = new MiscApp();
        try {
            MainActivity main = app.startMain().get();
            assertNotNull("billing set up from the init config", BillingManager.instance);
            // A fresh start with nothing recorded, so the app must report unpaid before any screen
            // opens.
            assertTrue(AppUtils2.isNotPurchased(main));

            main.removeAdsText.performClick();
            // Idling lets the fragment transaction and the product answer run on the main looper;
            // purchaseScreen fails if the fragment is not attached by then.
            MiscApp.idle(200);
            PurchaseFragment screen = purchaseScreen(main);
            View v = screen.getView();
            assertEquals("not pro", View.GONE, v.findViewById(R.id.app_pur_pro).getVisibility());
            // A hidden progress bar means the product details came back, which is why the prices
            // below are already on the buttons.
            assertEquals("product answers in", View.GONE, screen.progressBar.getVisibility());
            assertTrue(screen.monthlyButton.isShown());
            assertEquals("Monthly @ $1.99", screen.monthlyButton.getText().toString());
            assertTrue(screen.lifetimeButton.isShown());
            assertEquals("Lifetime @ $9.99", screen.lifetimeButton.getText().toString());

            // restore with nothing bought
            v.findViewById(R.id.app_pur_restore).performClick();
            MiscApp.idle(200);
            assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("No purchase found to restore."));
            assertTrue(AppUtils2.isNotPurchased(main));

            // buy: the Play sheet opens and waits for the user
            screen.monthlyButton.performClick();
            MiscApp.idle(200);
            // launchedFlows holds the product id of every flow launched so far, so exactly one
            // entry shows that the click launched the monthly product and the restore launched
            // nothing.
            assertEquals(List.of("remove_ads_monthly"), BillingClient.launchedFlows);
            assertTrue(AppUtils2.isNotPurchased(main));
            assertFalse(BillingManager.instance.adsRemoved);

            // the user completes the purchase
            BillingClient.recordTestPurchase("remove_ads_monthly", BillingClient.ProductType.SUBS);
            MiscApp.idle(200);
            assertEquals("ph_ads_removed_ok", AppUtils2.pref(main, "sp_ads_remove", null));
            assertFalse(AppUtils2.isNotPurchased(main));
            assertTrue(BillingManager.instance.adsRemoved);

            // the next start is ad-free: no ads set up, no app-open ad, no "remove ads" entry
            main.finish();
            // Clearing these statics makes the second startMain behave as a cold start; otherwise
            // the earlier init config and ad singletons would remain and the null checks below
            // could not show that ads were skipped.
            AppUtils2.initData = null;
            InterstitialAds.instance = null;
            InterstitialAds.initialized = false;
            AppOpenAdManager.instance = null;
            MainActivity again = app.startMain().get();
            MiscApp.idle(500);
            assertNull(InterstitialAds.instance);
            assertNull(AppOpenAdManager.instance);
            assertEquals(View.GONE, again.removeAdsText.getVisibility());
            assertFalse(AppUtils2.isNotPurchased(again));
        } finally {
            app.stop();
        }
    }

    @Test
    public void earlierPurchaseIsFoundAtStartAndByRestore() throws Exception {
        MiscApp app = new MiscApp();
        try {
            // bought before this start (no client connected yet: only stored)
            BillingClient.recordTestPurchase("remove_ads_lifetime", BillingClient.ProductType.INAPP);
            MainActivity main = app.startMain().get();
            assertEquals("start-up check finds it", "ph_ads_removed_ok", AppUtils2.pref(main, "sp_ads_remove", null));

            // the flag is dropped (each start's ads set-up drops it); the restore button brings it back
            AppUtils2.pref(main, "sp_ads_remove", "_remove");
            assertTrue(AppUtils2.isNotPurchased(main));
            main.removeAdsText.performClick();
            MiscApp.idle(200);
            purchaseScreen(main).getView().findViewById(R.id.app_pur_restore).performClick();
            MiscApp.idle(200);
            assertFalse(AppUtils2.isNotPurchased(main));
            assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("Purchase restored"));
        } finally {
            app.stop();
        }
    }

    @Test
    public void noPurchaseWhenTheConfigForbidsIt() throws Exception {
        MiscApp app = new MiscApp();
        try {
            MainActivity main = app.startMain().get();
            // Replaces the manager built from the init config with one whose allow_purchase is
            // false, then runs prepareBilling again for it.
            BillingManager.instance = new BillingManager(new org.json.JSONObject(
                    "{\"product_ids\":[\"remove_ads_monthly\"],\"product_types\":[\"subs\"],\"allow_purchase\":false}"));
            BillingManager.prepareBilling(main, false, false, false);
            MiscApp.idle(200);
            main.removeAdsText.performClick();
            MiscApp.idle(200);
            purchaseScreen(main).monthlyButton.performClick();
            MiscApp.idle(200);
            assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("purchase option not available"));
            // null means the preference was never written, so the refused click left the user
            // unpaid.
            assertNull(AppUtils2.pref(main, "sp_ads_remove", null));
        } finally {
            app.stop();
        }
    }

    /**
     * Returns the first PurchaseFragment among the activity's fragments, and throws an
     * AssertionError instead of returning null so a missing screen fails clearly.
     */
    private static PurchaseFragment purchaseScreen(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PurchaseFragment) return (PurchaseFragment) f;
        }
        throw new AssertionError("purchase screen not shown");
    }

    /**
     * Flattens a dialog into the text of every TextView it holds, one per line, so tests can
     * search for a phrase with contains whatever the layout; TutorialVideoTest uses it too.
     */
    static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk: a view's own text comes before its children's, and buttons are included
     * because Button extends TextView.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
