/*
 * Handles dismissal of the consent form. If the form reports an error, the success action runs on
 * the UI thread only when consent information still allows ad requests, and otherwise nothing
 * happens. A dismissal without an error continues normal startup with the ads config.
 */
package brivelin.app.core;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.wrapper.DelegateHolder;

import org.json.JSONObject;

public final class ConsentResultCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final DelegateHolder consent;
    public final MainActivity activity;
    public final StartupContinuation successAction;
    public final JSONObject adsConfig;

    public ConsentResultCallback(DelegateHolder consent, MainActivity activity, StartupContinuation successAction, JSONObject adsConfig) {
        this.consent = consent;
        this.activity = activity;
        this.successAction = successAction;
        this.adsConfig = adsConfig;
    }

    @Override
    public final void onConsentFormDismissed(FormError loadError) {
        MainActivity activity = this.activity;
        // On error, the stored value is read as ConsentInformation; this callback does not check
        // it or any other field for null.
        if (loadError != null) {
            if(((ConsentInformation)consent.value).canRequestAds()) {

                activity.runOnUiThread(successAction);
            }
            return;
        }
        AppUtils2.continueStartup(activity,adsConfig);
    }

}
