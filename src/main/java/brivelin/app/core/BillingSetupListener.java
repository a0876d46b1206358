package brivelin.app.core;

import android.app.Activity;

/**
 * Listens for the billing connection for one activity. The three flags are passed on to
 * launchPurchase unchanged.
 */
public final class BillingSetupListener implements j5.c_2 {
    public boolean retryEnabled;
    public boolean subscribedFlag;
    public boolean activeFlag;
    public Object activity;
    public Object extraRef;

    @Override
    public void onBillingSetupFinished(j5.f billingResult) {
        h.i activity = (h.i) this.activity;
        if (AppUtils2.isActivityGone(activity)) {
            return;
        } else if (billingResult.a != 0) {
            billingResult.toString();
            activity.runOnUiThread(new BillingErrorRunnable(this, 0));
            return;
        }
        BillingManager.launchPurchase(activity, retryEnabled, subscribedFlag, activeFlag);
    }

    @Override
    public void onBillingServiceDisconnected() {
        Activity activity = (h.i) this.activity;
        // A disconnect shows an error only when retryEnabled is set and the activity is still
        // alive.
        if (AppUtils2.isActivityGone(activity) || !retryEnabled) {
        } else {
            activity.runOnUiThread(new BillingErrorRunnable(this, 1));
        }
    }
}
