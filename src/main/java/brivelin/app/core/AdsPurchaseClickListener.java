/*
 * Handles the purchase screen's buttons, with kind choosing the action. Kinds 0 and 1 pick the
 * product at that index from BillingManager's lists and start billing. Kind 2 starts billing
 * without picking a product. Kind 3 leaves the screen and opens the Play Store subscriptions page,
 * and any other kind just goes back. Every branch does nothing when the host fragment has no
 * activity, and the billing branches also need BillingManager.instance.
 */
package brivelin.app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class AdsPurchaseClickListener implements View.OnClickListener {
    public final PurchaseFragment host;

    /**
     * kind is fixed at construction, so one listener instance serves exactly one button.
     */
    public AdsPurchaseClickListener(final PurchaseFragment host, final int kind) {
        this.kind = kind;
        this.host = host;
    }
      public final int kind ;
 
    @Override
    public final void onClick(final View view) {
        switch (kind) {
         case 0:
            final PurchaseFragment purchaseFragment = this.host;
            final androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) purchaseFragment.getActivity();

            final BillingManager billingManager = BillingManager.instance;

            if (billingManager != null) {
                if (activity != null) {
                    // When purchases are not allowed, the user sees a message and no product is
                    // selected.
                    if (!billingManager.allowPurchase) {
                       AppUtils2.showMessage(
                                activity,
                                "Remove Ads",
                                "Sorry, purchase option not available at the moment");
                        return;
                    }
                    // Selects index 0 from two parallel lists: productIds feeds secondaryId and
                    // productTypes feeds primaryId, so both lists need an entry at that index.
                    billingManager.secondaryId = (String) billingManager.productIds.get(
                            0);
                    billingManager.primaryId = (String) billingManager.productTypes.get(
                            0);
                    BillingManager.prepareBilling(activity,
                           true ,
                          true,
                            false);
                }
            }
          return;
      case 1: final PurchaseFragment purchaseFragment2 = this.host;
               final androidx.appcompat.app.AppCompatActivity activity2 = (androidx.appcompat.app.AppCompatActivity) purchaseFragment2.getActivity();
               BillingManager billingManager2 = BillingManager.instance;
                if (billingManager2 == null) {
                    return;
                }
        if (activity2 == null) { return; }
        if (!billingManager2.allowPurchase) {
            AppUtils2.showMessage(activity2, "Remove Ads", "Sorry, purchase option not available at the moment");
            return;
        }
        // Same as kind 0 but with index 1, so both lists must hold at least two entries.
        billingManager2.secondaryId = (String) billingManager2.productIds.get(1);
        billingManager2.primaryId = (String) billingManager2.productTypes.get(1);
        BillingManager.prepareBilling(activity2, true, true,false);
      return;
      case 2:   final PurchaseFragment purchaseFragment3 = this.host;
               final androidx.appcompat.app.AppCompatActivity activity3 = (androidx.appcompat.app.AppCompatActivity) purchaseFragment3.getActivity();
                BillingManager billingManager3 = BillingManager.instance;
                if (billingManager3 == null) {
                    return;
                }
                if (activity3 == null){ return; }
                // Unlike kinds 0 and 1, allowPurchase is not checked, and the product ids keep
                // whatever values they already had; the second flag passed here is false.
                BillingManager.prepareBilling(activity3, true, false,false);
           return; 
      case 3: final androidx.fragment.app.Fragment fragment = this.host;
                final android.app.Activity activity4 = fragment.getActivity();
                if (activity4 == null) {
                    return;
                }
                // Goes back first, then opens the subscriptions page through an ACTION_VIEW
                // intent.
                activity4.onBackPressed();
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://play.google.com/store/account/subscriptions"));
                activity4.startActivity(intent);
            return; 
            // Any other kind performs only a back press.
            default:
                final PurchaseFragment owner = this.host;
                android.app.Activity activity5 = owner.getActivity();
                if (activity5 == null) {
                    return;
                }
                activity5.onBackPressed();
            


    
    

    }   }
}
