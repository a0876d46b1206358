// Stand-in for Google Play Billing com.android.billingclient.api.BillingClient. It connects at once and
// answers unpaid: no purchases, and the products of its small listing (LISTING) with their offers and prices.
// A billing flow is accepted (launchedFlows records its product) and then waits, as the Play sheet would, for
// the user: here only a test's own call to recordTestPurchase records a purchase (and reports it to the open
// clients' PurchasesUpdatedListener); nothing in the app calls it. Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** The store's product listing: product id, type, formatted price. */
    private static final String[][] LISTING = {
            {"remove_ads_monthly", ProductType.SUBS, "$1.99"},
            {"remove_ads_lifetime", ProductType.INAPP, "$9.99"},
    };

    /** The product ids of the billing flows launched, in order; each waits for the user. */
    public static final List<String> launchedFlows = new CopyOnWriteArrayList<>();

    /** The purchases the account holds (product type, purchase): only recordTestPurchase adds to it. */
    private static final List<Object[]> purchases = new CopyOnWriteArrayList<>();
    private static final List<BillingClient> openClients = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the context, unlike the Play library, which uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: records that the account bought productId (of productType "inapp" or "subs"),
     * unacknowledged, and reports it to every connected client's PurchasesUpdatedListener.
     */
    public static Purchase recordTestPurchase(String productId, String productType) {
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("productId", productId);
            json.put("purchaseToken", "test-token-" + productId + "-" + (purchases.size() + 1));
            json.put("purchaseState", 0);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("acknowledged", false);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchases.add(new Object[]{productType, purchase});
        final List<Purchase> update = Collections.singletonList(purchase);
        for (final BillingClient client : openClients) {
            if (client.listener == null) continue;
            client.main.post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onPurchasesUpdated(ok(), update);
                }
            });
        }
        return purchase;
    }

    /** For tests only: forgets every recorded purchase and launched flow. */
    public static void clearTestPurchases() {
        purchases.clear();
        launchedFlows.clear();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Marks the client ready and reports OK at once without binding to any service, so
     * onBillingServiceDisconnected is never called here; the Play library connects asynchronously
     * and can report a failure or a later disconnection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        if (!openClients.contains(this)) openClients.add(this);
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public void endConnection() {
        ready = false;
        openClients.remove(this);
    }

    private BillingResult notReady() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
    }

    /**
     * Always answers NO_ACTION_NEEDED, where the Play library may show a message over the
     * activity.
     */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, final InAppMessageResponseListener responseListener) {
        if (!ready) return notReady();
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.NO_ACTION_NEEDED, null));
            }
        });
        return ok();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final boolean connected = ready;
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (String[] listed : LISTING) {
                if (listed[0].equals(product.productId) && listed[1].equals(product.productType)) {
                    details.add(new ProductDetails(listed[0], listed[1], listed[2]));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) responseListener.onProductDetailsResponse(ok(), details);
                else responseListener.onProductDetailsResponse(notReady(), new ArrayList<ProductDetails>());
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final boolean connected = ready;
        final List<Purchase> owned = new ArrayList<>();
        for (Object[] entry : purchases) {
            if (params.productType.equals(entry[0])) owned.add((Purchase) entry[1]);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connected) responseListener.onQueryPurchasesResponse(ok(), owned);
                else responseListener.onQueryPurchasesResponse(notReady(), new ArrayList<Purchase>());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final boolean connected = ready;
        boolean found = false;
        for (int n = 0; n < purchases.size(); n++) {
            Object[] entry = purchases.get(n);
            Purchase purchase = (Purchase) entry[1];
            if (params.purchaseToken.equals(purchase.getPurchaseToken())) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    purchases.set(n, new Object[]{entry[0], new Purchase(json.toString(), "")});
                    found = true;
                } catch (JSONException ignored) {
                }
            }
        }
        final BillingResult result = !connected ? notReady()
                : found ? ok() : new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** Accepts the flow; the purchase, if any, comes only from a test's recordTestPurchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase sheet and ignores the activity and the offer tokens, unlike the Play
        // library.
        if (!ready) return notReady();
        for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParamsList) {
            launchedFlows.add(product.productDetails.getProductId());
        }
        return ok();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the Play library, build() rejects a builder on which this was not
         * called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener, which the Play library's build() rejects.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
