/*
 * Shows the purchase screen, where the monthly, lifetime, restore, cancel and back controls each
 * dispatch to AdsPurchaseClickListener with codes 0 to 4. Once the view exists, it hides the price
 * and button sections, shows the progress bar and sends one async product-details query per
 * product listed in BillingManager. Each result goes to a ProductDetailsCallback. The host layout
 * is adjusted too: WvqwertActivityQw shows its fragment container, and any other activity gets its
 * fragment view stretched to full height.
 */
package brivelin.app.core;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.QueryProductDetailsParams;

import brivelin.app.lee.dlqwert.Constants;
import brivelin.app.browser.WvqwertActivityQw;

import java.util.ArrayList;
import java.util.Collections;

public class PurchaseFragment extends androidx.fragment.app.Fragment {
	public View buttonsContainer;
	public Button lifetimeButton;
	public View lifetimeContainer;
	public Button monthlyButton;
	public TextView priceText;
	public View priceSupport;
	public View priceContainer;
	public View progressBar;
	public View rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_purchase, container, false);
		this.priceText = view.findViewById(R.id.app_pur_price);
		this.monthlyButton = view.findViewById(R.id.app_pur_monthly);
		this.lifetimeButton = view.findViewById(R.id.app_pur_lifetime);
		this.priceContainer = view.findViewById(R.id.app_pur_price_cont);
		this.priceSupport = view.findViewById(R.id.app_pur_price_sup);
		this.buttonsContainer = view.findViewById(R.id.app_pur_btns_cont);
		this.lifetimeContainer = view.findViewById(R.id.app_pur_lifetime_cont);
		this.progressBar = view.findViewById(R.id.app_pur_pb);
		this.monthlyButton.setOnClickListener(new AdsPurchaseClickListener(this, 0));
		this.lifetimeButton.setOnClickListener(new AdsPurchaseClickListener(this, 1));
		TextView pro = view.findViewById(R.id.app_pur_pro);
		BillingManager b = BillingManager.instance;
		int visibility;

		// The pro label gets 0 (VISIBLE) only when BillingManager exists and reports adsRemoved;
		// otherwise it gets 8 (GONE).
		if (b != null && b.adsRemoved) {
			visibility = 0;
		} else {
			visibility = 8;
		}

		pro.setVisibility(visibility);
		view.findViewById(R.id.app_pur_restore).setOnClickListener(new AdsPurchaseClickListener(this, 2));
		TextView cancel = view.findViewById(R.id.app_pur_cancel);

		// Builds a bold, underlined "Click here" in the accent colour, followed by plain text.
		StringBuilder sb = new StringBuilder();
		sb.append("<font color='");
		sb.append(Constants.colorToHex(getActivity(), R.color.colorAccent));
		sb.append("'>");
		sb.append("<u><b>");
		sb.append("Click here");
		sb.append("</b></u></font>");
		sb.append(" to cancel/manage your subscription anytime.");

		// 63 is Html.FROM_HTML_MODE_COMPACT.
		CharSequence html = Html.fromHtml(sb.toString(), 63);

		cancel.setText(html);
		cancel.setOnClickListener(new AdsPurchaseClickListener(this, 3));
		view.findViewById(R.id.app_pur_back).setOnClickListener(new AdsPurchaseClickListener(this, 4));
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
		Activity activity = getActivity();
		ViewGroup.LayoutParams pm;

		if (activity != null) {
			View fragment = activity.findViewById(R.id.fragment);
			// rootView is the activity's R.id.fragment view, not this fragment's own view.
			this.rootView = fragment;

			if (activity instanceof WvqwertActivityQw) {
				WvqwertActivityQw wv = (WvqwertActivityQw) activity;
				wv.showFragmentContainer();

				ActivityHolder.DL_BTN_CLICK(wv);
			} else {
				pm = fragment.getLayoutParams();
				// -1 is MATCH_PARENT, so the container takes the full height.
				pm.height = -1;

				this.rootView.setLayoutParams(pm);
			}
		}

		BillingManager b = BillingManager.instance;
		if (b != null) {
			ArrayList productIds = b.productIds;
			// 8 is View.GONE; the progress bar is set to 0, VISIBLE, while the queries are
			// outstanding.
			int visibility = 8;

			this.priceContainer.setVisibility(visibility);
			this.priceSupport.setVisibility(visibility);
			this.buttonsContainer.setVisibility(visibility);
			this.lifetimeContainer.setVisibility(visibility);
			this.progressBar.setVisibility(0);

			int i = 0;
			// productTypes is read at the same index as productIds, so it must have at least as
			// many entries. Each query carries a single product.
			for (int count = productIds.size(); i < count; i++) {
				String id = (String) productIds.get(i);
				String type = (String) b.productTypes.get(i);
				QueryProductDetailsParams.Builder q = QueryProductDetailsParams.newBuilder();
				QueryProductDetailsParams.Product params = QueryProductDetailsParams.Product.newBuilder()
						.setProductId(id)
						.setProductType(type).build();

				q.setProductList(Collections.singletonList(params));

				QueryProductDetailsParams query = q.build();

				// activity is passed on as read above and can be null if the fragment has no host.
				b.billingClient.queryProductDetailsAsync(query, new ProductDetailsCallback(0, this, activity));
			}
		}
	}
}
