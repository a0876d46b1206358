/*
 * Receives the billing library's answer to a purchase acknowledgement and drops it; the kind given
 * at construction is kept in a public field, but the callback itself never reads it.
 */
package brivelin.app.core;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Answer to BillingManager.acknowledgePurchase; an unacknowledged purchase is acknowledged again
 * on the next purchase query, so nothing is done here.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final int kind;

    public AcknowledgeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
