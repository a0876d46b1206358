/*
 * Closes the manager's progress dialog, then acknowledges each purchased item of a successful
 * update and removes the ads. Otherwise it reports a failure unless the user cancelled.
 * BillingManager.instance is read at call time and may be null.
 */
package brivelin.app.core;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The billing client's purchase listener: a bought product is acknowledged and removes the ads.
 * activity is the screen the last purchase started from.
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public Activity activity;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Read once, so the whole callback works with the same screen.
        Activity activity = this.activity;
        BillingManager manager = BillingManager.instance;
        if (manager != null && manager.progressDialog != null) {
            manager.progressDialog.dismiss();
            manager.progressDialog = null;
        }
        int code = billingResult.getResponseCode();
        // Code 0 with a null list falls through to the error branch below and shows the failure
        // message.
        if (code == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped; only PURCHASED ones are handled.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (manager != null) BillingManager.acknowledgePurchase(purchase, manager.billingClient);
                    // removeAds runs for each purchased item, even when there is no manager to
                    // acknowledge it.
                    BillingManager.removeAds(activity, "Remove Ads");
                }
            }
        } else if (code != 1 && activity != null && !AppUtils2.isActivityGone(activity)) {
            // 1 is the user cancelling the purchase.
            AppUtils2.showMessage(activity, "BillingClient Error", "Purchase failed. Please retry after a few seconds.");
        }
    }
}
