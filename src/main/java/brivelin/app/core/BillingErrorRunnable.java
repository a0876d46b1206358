/*
 * Reports a billing-client failure to the user, chosen by kind. Any nonzero kind shows the retry
 * message straight away. Kind 0 first checks that the activity still exists, then dismisses and
 * clears the billing manager's progress dialog, and shows the message only when the listener's
 * retryEnabled flag is set.
 */
package brivelin.app.core;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public final class BillingErrorRunnable implements Runnable {
    public final BillingSetupListener state;
    public final int kind;

    public BillingErrorRunnable(BillingSetupListener listener, int i) {
        this.kind = i;
        this.state = listener;
    }


    @Override
    public final void run() {
        if (this.kind != 0) {
            AppUtils2.showMessage((AppCompatActivity) this.state.activity, "BillingClient Error", "Please retry after a few seconds.");
            return;
        }
        BillingSetupListener listener = this.state;
        // extraRef is cast without a check, so for kind 0 it must hold a BillingManager or the run
        // throws.
        BillingManager billingManager = (BillingManager) listener.extraRef;
        AppCompatActivity activity = (AppCompatActivity) listener.activity;
        if (!AppUtils2.isActivityGone(activity)) {
            AlertDialog dialog = billingManager.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field after dismissing keeps a later run from dismissing the same
                // dialog a second time.
                billingManager.progressDialog = null;
            }
            if (listener.retryEnabled) {
                AppUtils2.showMessage(activity, "BillingClient Error", "Please retry after a few seconds.");
            }
        }
    }
}
