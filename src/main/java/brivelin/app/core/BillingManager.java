package brivelin.app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.manager.o_2;
import com.google.android.gms.internal.ads.ge_2;
import com.google.android.gms.internal.ads.hd;
import com.google.android.gms.internal.ads.v0_2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzca;

import ack.AcknowledgeParams;
import billing.BillingOutcome;
import billing.BillingResults;
import billing.BillingService;
import billing.InAppMessageReceiver;
import billing.PurchaseRecord;
import app.bridge.CallbackHandler;
import check.Checks;
import collect.Lists;
import params.PendingConfig;
import query.PurchaseQueryBuilder;
import request.RequestSpec;
import support.DelegateHolder;
import ui.AlertDialogHandle;
import ui.ThemedActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton helper class for managing billing
 */
public final class BillingManager {
	public DelegateHolder purchaseListener;
	public BillingService billingClient;
	public String primaryId;
	public boolean adsRemoved;
	public AlertDialogHandle progressDialog;
	public ArrayList productTypes;
	public ArrayList productIds;
	public String secondaryId;
	public static BillingManager instance;
	public final int enforcePro;
	public final boolean allowPurchase;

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

	public static void launchPurchase(final ThemedActivity activity,
									  final boolean launchLiveList, final boolean launchLiveSubs, boolean appPaused) {
		final BillingManager manager = instance;
		if (!TransferUtils.isClosing(activity) && manager!=null) {
			if (appPaused) {
				activity.runOnUiThread(new DeferredTask(1,manager, activity, false));
				return;
			} else {
				if (!launchLiveList && !launchLiveSubs) {
					BillingService billingClient = manager.billingClient;
					HashSet categories = new HashSet();
					categories.add(2);
					ArrayList categoryIds = new ArrayList(Collections.unmodifiableList(
							new ArrayList(categories)));

					CallbackHandler messageCallback = new CallbackHandler(2, activity);
					if(!billingClient.isServiceConnected()){
						zzc.h("BillingClient", "Service disconnected.");
						BillingOutcome result = BillingResults.DEFAULT;
					}else if(!billingClient.supportsInAppMessages){
						zzc.h("BillingClient", "Current client doesn't support showing in-app messages.");
						BillingOutcome result = BillingResults.DEFAULT;
					}else{
						View rootView = activity.findViewById(android.R.id.content);
						IBinder windowToken = rootView.getWindowToken();
						if (windowToken == null) {
							zzc.h("BillingClient", "Could not retrieve the window token from the activity instance.");
						}

						Rect rect = new Rect();
						rootView.getGlobalVisibleRect(rect);
						Bundle bundle = new Bundle();
						bundle.putBinder("KEY_WINDOW_TOKEN", windowToken);
						bundle.putInt("KEY_DIMEN_LEFT", rect.left);
						bundle.putInt("KEY_DIMEN_TOP", rect.top);
						bundle.putInt("KEY_DIMEN_RIGHT", rect.right);
						bundle.putInt("KEY_DIMEN_BOTTOM", rect.bottom);
						bundle.putString("playBillingLibraryVersion", billingClient.libraryVersion);
						if (billingClient.wrapperVersion != null)
							bundle.putString("playBillingLibraryWrapperVersion", billingClient.wrapperVersion);
						bundle.putIntegerArrayList("KEY_CATEGORY_IDS", categoryIds);
						if (!TextUtils.isEmpty(null)) {
							bundle.putString("accountName", null);
						}


						Handler handler = billingClient.handler;
						InAppMessageReceiver loRunTask=new InAppMessageReceiver(billingClient, handler, messageCallback);
						BillingService.submitWithTimeout(new ge_2(billingClient, bundle, activity, loRunTask, 8), 5000L, null,
								handler,billingClient.timeoutAction());
						BillingOutcome result = BillingResults.DEFAULT;

					}

				}
				if (launchLiveSubs) {
					RequestSpec builder = new RequestSpec(6, false);
					hd b = new hd();
					b.b = manager.secondaryId;
					b.c = manager.primaryId;
					builder.setProducts(Lists.of(b.a()));
					if ((zzca) builder.products != null) {

						CallbackHandler queryListener =
								new CallbackHandler(builder);
						BillingService client = manager.billingClient;
						client.queryProductDetails(queryListener,new ProductDetailsCallback(1,manager,activity));
						return;

					}
					Checks.fail("Product list must be set to a non empty list.");
					return;
				}
				v0_2 counter = new v0_2();
				counter.b = 0;
				counter.a = 1;
				BillingService client = manager.billingClient;
				PurchaseQueryBuilder subsQuery = new PurchaseQueryBuilder();
				subsQuery.productType = "subs";
				client.queryPurchases(subsQuery.build(), new o_2(5, activity, counter, launchLiveList));
				counter.a++;
				BillingService client2 = manager.billingClient;
				PurchaseQueryBuilder inappQuery = new PurchaseQueryBuilder();
				inappQuery.productType = "inapp";
				client2.queryPurchases(inappQuery.build(), new o_2(5, activity, counter, launchLiveList));
			}

		}

	}

	public static void initiatePurchase(ThemedActivity activity) {
		BillingManager manager = instance;
		if (!(manager == null) &&
				manager.billingClient != null && manager.billingClient.isReady()) {
				PurchaseFragment fragment = new PurchaseFragment();
				androidx.fragment.app.k0_2 fragmentManager = activity.fragmentManager();
				androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
				transaction.f(R.id.fragment, fragment, null, 1);
				transaction.c();
				transaction.e(true);
		}
		else {
				if(manager == null) TransferUtils.showMessage(activity,"Message", "Can't initiate purchase at this time!");
				else prepareBilling(activity, true, false, true);
		}

	}

	public static void prepareBilling(ThemedActivity activity, boolean launchLiveList, boolean launchLiveSubs, boolean appPaused) {
		BillingManager instance = BillingManager.instance;
		if (!TransferUtils.isClosing(activity) && instance!=null) {
			if (launchLiveList) {
				if (instance.progressDialog == null) {
					instance.progressDialog = TransferUtils.createProgressDialog(activity);
				}
				instance.progressDialog.show();
			}
			if (instance.purchaseListener == null) instance.purchaseListener = new DelegateHolder(26, false);
			instance.purchaseListener.delegate = new RequestSpec(1, activity);
			BillingService billingClient = instance.billingClient;
			if (billingClient != null && billingClient.isReady()){
				launchPurchase(activity, launchLiveList, launchLiveSubs, appPaused);
			}
			else {
				PendingConfig pendingConfig = new PendingConfig(14);
				androidx.emoji2.text.f clientBuilder = new androidx.emoji2.text.f(activity);
				clientBuilder.b = instance.purchaseListener;
				clientBuilder.a = pendingConfig;
				billingClient = instance.billingClient = clientBuilder.a();

				BillingSetupListener setupListener = new BillingSetupListener();
				setupListener.activity = activity;
				setupListener.launchLiveList = launchLiveList;
				setupListener.launchLiveSubs = launchLiveSubs;
				setupListener.appPaused = appPaused;
				setupListener.manager = instance;
				billingClient.startConnection(setupListener);

			}

		}
	}

	public static void acknowledgePurchase(PurchaseRecord purchase,BillingService client) {
		boolean isAck = purchase.json.optBoolean("acknowledged", true);
		if (!isAck) {

			JSONObject purchaseJson = purchase.json;
			String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
			if(token != null){

				AcknowledgeParams params = new AcknowledgeParams();
				params.purchaseToken=token;
				client.acknowledge(params,new AcknowledgeCallback(0));
			}else Checks.fail("Purchase token must be set");

		}
	}
	public static void removeAds(Activity activity, String title) {
		BillingManager instance = BillingManager.instance;
		if(instance!=null) instance.adsRemoved = true;
		TransferUtils.savePref(activity,"sp_ads_remove","ph_ads_removed_ok");
		TransferUtils.savePref(activity,"ADMOB_OPEN_ADS_ADS_ID","_remove");


		if(title != null) TransferUtils.showMessage(activity,title,
				"Please restart the app to enjoy a seamless ads-free experience with pro upgraded features :)");

	}

}
