/*
 * Handles the billing client's connection callbacks for one activity. On success it calls
 * BillingManager.launchPurchase with the three stored flags, and on failure or disconnect it posts
 * a BillingErrorRunnable to the UI thread.
 */
package brivelin.app.core;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class BillingSetupListener implements BillingClientStateListener {
    public boolean retryEnabled;
    public boolean subscribedFlag;
    public boolean activeFlag;
    public Object activity;
    public Object extraRef;

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        AppCompatActivity activity = (AppCompatActivity) this.activity;
        if (AppUtils2.isActivityGone(activity)) {
            return;
        } else if (billingResult.getResponseCode() != 0) {
            billingResult.toString();
            activity.runOnUiThread(new BillingErrorRunnable(this, 0));
            return;
        }
        BillingManager.launchPurchase(activity, retryEnabled, subscribedFlag, activeFlag);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Activity activity = (AppCompatActivity) this.activity;
        // A disconnect is reported, as variant 1, only when retryEnabled is set and the activity
        // is still alive.
        if (AppUtils2.isActivityGone(activity) || !retryEnabled) {
        } else {
            activity.runOnUiThread(new BillingErrorRunnable(this, 1));
        }
    }
}
