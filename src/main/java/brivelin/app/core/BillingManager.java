/*
 * Holds the billing setup read from a JSON config and drives Google Play Billing through a shared
 * static instance. prepareBilling is the entry point: it shows a progress dialog if asked,
 * attaches the purchase listener to the current activity, and either calls launchPurchase on a
 * ready client or builds a new client and starts a connection. launchPurchase then chooses one
 * path from its flags: reopen the purchase screen on the UI thread, show transactional in-app
 * messages, query one product's details, or query both subscription and one-time purchases.
 * initiatePurchase shows the purchase fragment once the client is ready. acknowledgePurchase and
 * removeAds are standalone helpers.
 */
package brivelin.app.core;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.manager.o_2;
import com.google.android.gms.internal.ads.v0_2;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.bridge.CallbackHandler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton helper class for managing billing
 */
public final class BillingManager {
	/**
	 * Receives purchase updates from the client. prepareBilling creates it lazily and points its
	 * activity at the caller on every call, so updates reach the latest screen.
	 */
	public PurchaseUpdateListener purchaseListener;
	/**
	 * Null until prepareBilling builds one. A client that is not ready is replaced with a new one
	 * rather than reconnected.
	 */
	public BillingClient billingClient;
	/**
	 * In launchPurchase's product-details query this value is passed as the product type, while
	 * secondaryId supplies the product id.
	 */
	public String primaryId;
	public boolean adsRemoved;
	/**
	 * prepareBilling creates it once and reuses it while a live list is requested. DeferredTask
	 * kind 1 dismisses it and sets it back to null.
	 */
	public AlertDialog progressDialog;
	public ArrayList productTypes;
	public ArrayList productIds;
	public String secondaryId;
	/**
	 * Every static method reads this shared instance, and none of them assign it. While it is
	 * null, they return without acting, except initiatePurchase, which shows a message.
	 */
	public static BillingManager instance;
	public final int enforcePro;
	public final boolean allowPurchase;

	/**
	 * If product_types or product_ids is missing, the matching list stays null rather than empty.
	 * enforce_pro defaults to 0 and allow_purchase to false. Each array element is read with
	 * optString, so the lists hold strings in array order.
	 */
	public BillingManager(JSONObject jsonConfig) {
		JSONArray productTypes = jsonConfig.optJSONArray("product_types"),
				  productIds =	jsonConfig.optJSONArray("product_ids");
		boolean allowPurchase = jsonConfig.optBoolean("allow_purchase", false);
		enforcePro = jsonConfig.optInt("enforce_pro", 0);
		if(productIds != null) {
			this.productIds = new ArrayList();
			for(int _id = 0, lim=productIds.length(); _id < lim; _id++)
				this.productIds.add(productIds.optString(_id));
		} if(productTypes != null) {
			this.productTypes = new ArrayList();
			for(int _type = 0, lim=productTypes.length(); _type < lim; _type++)
				this.productTypes.add(productTypes.optString(_type));
		}
		this.allowPurchase = allowPurchase;
	}

	/**
	 * Expects a ready client; prepareBilling checks this before calling. appPaused overrides both
	 * other flags: it only posts DeferredTask kind 1 to the UI thread, which dismisses the
	 * progress dialog and calls initiatePurchase again.
	 */
	public static void launchPurchase(final AppCompatActivity activity,
									  final boolean launchLiveList, final boolean launchLiveSubs, boolean appPaused) {
		final BillingManager manager = instance;
		if (!AppUtils2.isActivityGone(activity) && manager!=null) {
			if (appPaused) {
				activity.runOnUiThread(new DeferredTask(1,manager, activity, false));
				return;
			} else {
				// If both flags are false, the transactional messages are shown and then execution
				// falls through to the purchase queries below, because this branch does not
				// return.
				if (!launchLiveList && !launchLiveSubs) {
					BillingClient billingClient = manager.billingClient;
					// 2 is the transactional in-app message category.
					InAppMessageParams messageParams = InAppMessageParams.newBuilder()
							.addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL).build();

					CallbackHandler messageCallback = new CallbackHandler(2, activity);
					billingClient.showInAppMessages(activity, messageParams, messageCallback);

				}
				// Subscription mode queries the details of a single product and returns, skipping
				// the purchase queries.
				if (launchLiveSubs) {
					QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
					QueryProductDetailsParams.Product b = QueryProductDetailsParams.Product.newBuilder()
							.setProductId(manager.secondaryId)
							.setProductType(manager.primaryId).build();
					builder.setProductList(Collections.singletonList(b));

					QueryProductDetailsParams queryParams =
							builder.build();
					BillingClient client = manager.billingClient;
					client.queryProductDetailsAsync(queryParams,new ProductDetailsCallback(1,manager,activity));
					return;
				}
				// Both purchase-query callbacks receive this same counter object, and it is
				// incremented between the two dispatches, so the callbacks share its state.
				v0_2 counter = new v0_2();
				counter.b = 0;
				counter.a = 1;
				BillingClient client = manager.billingClient;
				QueryPurchasesParams.Builder subsQuery = QueryPurchasesParams.newBuilder();
				subsQuery.setProductType("subs");
				client.queryPurchasesAsync(subsQuery.build(), new o_2(5, activity, counter, launchLiveList));
				counter.a++;
				BillingClient client2 = manager.billingClient;
				QueryPurchasesParams.Builder inappQuery = QueryPurchasesParams.newBuilder();
				inappQuery.setProductType("inapp");
				client2.queryPurchasesAsync(inappQuery.build(), new o_2(5, activity, counter, launchLiveList));
			}

		}

	}

	/**
	 * Opens the purchase fragment only when the client exists and is ready. Otherwise it calls
	 * prepareBilling with launchLiveList and appPaused set, which shows the progress dialog and
	 * starts a new connection whose setup listener carries those flags.
	 */
	public static void initiatePurchase(AppCompatActivity activity) {
		BillingManager manager = instance;
		if (!(manager == null) &&
				manager.billingClient != null && manager.billingClient.isReady()) {
				PurchaseFragment fragment = new PurchaseFragment();
				androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
				androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(R.id.fragment, fragment, null);
				transaction.addToBackStack(null);
				// commitAllowingStateLoss lets the transaction run even after the activity has
				// saved its state instead of throwing. The back-stack entry lets Back remove the
				// fragment.
				transaction.commitAllowingStateLoss();
		}
		else {
				if(manager == null) AppUtils2.showMessage(activity,"Message", "Can't initiate purchase at this time!");
				else prepareBilling(activity, true, false, true);
		}

	}

	public static void prepareBilling(AppCompatActivity activity, boolean launchLiveList, boolean launchLiveSubs, boolean appPaused) {
		BillingManager instance = BillingManager.instance;
		if (!AppUtils2.isActivityGone(activity) && instance!=null) {
			if (launchLiveList) {
				// The dialog is created only once and shown again on later calls.
				if (instance.progressDialog == null) {
					instance.progressDialog = AppUtils2.createProgressDialog(activity);
				}
				instance.progressDialog.show();
			}
			// The listener is reused across clients, but its activity is reset on every call.
			if (instance.purchaseListener == null) instance.purchaseListener = new PurchaseUpdateListener();
			instance.purchaseListener.activity = activity;
			BillingClient billingClient = instance.billingClient;
			if (billingClient != null && billingClient.isReady()){
				launchPurchase(activity, launchLiveList, launchLiveSubs, appPaused);
			}
			else {
				// A new client is built with the shared purchase listener and with pending
				// purchases enabled. The three flags are copied onto the setup listener so the
				// connection callback can resume the same request.
				BillingClient.Builder clientBuilder = BillingClient.newBuilder(activity);
				clientBuilder.setListener(instance.purchaseListener);
				clientBuilder.enablePendingPurchases();
				billingClient = instance.billingClient = clientBuilder.build();

				BillingSetupListener setupListener = new BillingSetupListener();
				setupListener.activity = activity;
				setupListener.retryEnabled = launchLiveList;
				setupListener.subscribedFlag = launchLiveSubs;
				setupListener.activeFlag = appPaused;
				setupListener.extraRef = instance;
				billingClient.startConnection(setupListener);

			}

		}
	}

	/**
	 * Acknowledges only purchases that are not yet acknowledged and only when a token exists. The
	 * result arrives asynchronously at AcknowledgeCallback kind 0.
	 */
	public static void acknowledgePurchase(Purchase purchase,BillingClient client) {
		boolean isAck = purchase.isAcknowledged();
		if (!isAck) {

			String token = purchase.getPurchaseToken();
			if(token != null){

				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(token).build();
				client.acknowledgePurchase(params,new AcknowledgeCallback(0));
			}

		}
	}
	/**
	 * Marks ads as removed on the instance if one exists, then writes both preference entries
	 * whether or not it does. The restart prompt appears only when a title is given, so passing
	 * null updates silently.
	 */
	public static void removeAds(Activity activity, String title) {
		BillingManager instance = BillingManager.instance;
		if(instance!=null) instance.adsRemoved = true;
		AppUtils2.pref(activity,"sp_ads_remove","ph_ads_removed_ok");
		AppUtils2.pref(activity,"ADMOB_OPEN_ADS_ADS_ID","_remove");


		if(title != null) AppUtils2.showMessage(activity,title,
				"Please restart the app to enjoy a seamless ads-free experience with pro upgraded features :)");

	}

}
