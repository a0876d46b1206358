package brivelin.app.core;

import ui.ButtonDialog;
import ui.ThemedActivity;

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
            TransferUtils.showAlert((ThemedActivity) this.state.activity, "BillingClient Error", "Please retry after a few seconds.");
            return;
        }
        BillingSetupListener listener = this.state;
        BillingManager billingManager = (BillingManager) listener.extraRef;
        ThemedActivity activity = (ThemedActivity) listener.activity;
        if (!TransferUtils.isClosed(activity)) {
            ButtonDialog dialog = billingManager.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
                billingManager.progressDialog = null;
            }
            if (listener.retryEnabled) {
                TransferUtils.showAlert(activity, "BillingClient Error", "Please retry after a few seconds.");
            }
        }
    }
}
