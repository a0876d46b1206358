/*
 * Receives product details from the billing client and moves the handling onto the activity's UI
 * thread. Kind 0 hands the result and the list to ActionRunnable kind 0 for the fragment. Kind 1
 * keeps them in fields and posts itself. run then closes the manager's progress dialog and
 * launches the purchase flow for the first product, or shows a message when no product came back.
 */
package brivelin.app.core;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Answer to a product query. Kind 0: target is a PurchaseFragment, which shows the prices
 * (ActionRunnable 0). Kind 1: target is the BillingManager, and the purchase flow of the first
 * product starts.
 */
public final class ProductDetailsCallback implements ProductDetailsResponseListener, Runnable {
    public final int kind;
    public final Object target;
    public final Activity activity;
    /**
     * Written just before run is posted, and read in run on the UI thread.
     */
    public BillingResult result;
    public List<ProductDetails> details;

    public ProductDetailsCallback(int kind, Object target, Activity activity) {
        this.kind = kind;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // Without an activity there is no UI thread to post to, so the answer is dropped.
        if (activity == null) return;
        if (kind == 0) {
            activity.runOnUiThread(new ActionRunnable(0, billingResult, list, target));
            return;
        }
        this.result = billingResult;
        this.details = list;
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        BillingManager manager = (BillingManager) target;
        // The dialog is closed first, so it is closed on every path through run, even when the
        // activity is gone.
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
            manager.progressDialog = null;
        }
        // Once the dialog is closed, a gone activity stops here, before any message or billing
        // screen appears.
        if (AppUtils2.isActivityGone(activity)) return;
        // Response code 0 is success. Any other code, or a null or empty list, shows the message
        // instead.
        if (result.getResponseCode() != 0 || details == null || details.isEmpty()) {
            AppUtils2.showMessage(activity, "Remove Ads", "Sorry, purchase option not available at the moment");
            return;
        }
        ProductDetails product = details.get(0);
        BillingFlowParams.ProductDetailsParams.Builder productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product);
        // Subscription purchases need an offer token, and the first offer is used. Products
        // without offers skip this step.
        List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            productParams.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build())).build();
        manager.billingClient.launchBillingFlow(activity, flowParams);
    }
}
