/*
 * Counts down one batch of purchase queries. counter.a holds the answers still pending and
 * counter.b the owned purchases found so far, shared by every o_2 of the batch. Each answer
 * acknowledges its owned purchases and decrements a. Only the answer that brings a to zero posts
 * run to the UI thread. run closes the progress dialog, then removes ads when anything was owned,
 * or reports an empty restore.
 */
package com.bumptech.glide.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.internal.ads.v0_2;

import java.util.List;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.BillingManager;

/**
 * Kind 5: answers one query of BillingManager.launchPurchase's batch (counter c). Owned purchases are
 * acknowledged and remove the ads; when the last answer is in, the progress dialog goes and a
 * restore (showResult) that found nothing says so.
 */
public final class o_2 implements PurchasesResponseListener, Runnable {
    public final int kind;
    public final Activity activity;
    public final v0_2 counter;
    public final boolean showResult;

    public o_2(int kind, Activity activity, v0_2 counter, boolean showResult) {
        this.kind = kind;
        this.activity = activity;
        this.counter = counter;
        this.showResult = showResult;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        BillingManager manager = BillingManager.instance;
        boolean last;
        // Locking on counter makes the count update and the decrement one step, so answers
        // arriving together cannot lose one, and exactly one of them sees a reach 0.
        synchronized (counter) {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Pending purchases are neither counted nor acknowledged.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        counter.b++;
                        if (manager != null && manager.billingClient != null) {
                            BillingManager.acknowledgePurchase(purchase, manager.billingClient);
                        }
                    }
                }
            }
            counter.a--;
            // E.g. in a batch of two, the first answer takes a from 2 to 1, and the second takes
            // it to 0 and schedules run.
            last = counter.a == 0;
        }
        if (last) {
            // Dialogs and ad removal touch views, so the final step runs on the UI thread.
            activity.runOnUiThread(this);
        }
    }

    @Override
    public void run() {
        // A closed activity gets no dialog and no ad removal.
        if (AppUtils2.isActivityGone(activity)) {
            return;
        }
        BillingManager manager = BillingManager.instance;
        if (manager != null && manager.progressDialog != null) {
            manager.progressDialog.dismiss();
            manager.progressDialog = null;
        }
        // Any owned purchase removes ads; the message is passed only when showResult asked for a
        // report.
        if (counter.b > 0) {
            BillingManager.removeAds(activity, showResult ? "Purchase restored" : null);
        } else if (showResult) {
            AppUtils2.showMessage(activity, "Message", "No purchase found to restore.");
        }
    }
}
