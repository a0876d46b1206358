/*
 * Holds the InMobi placement ids and interstitial flags, and builds the GDPR consent JSON used at
 * init and when consent changes.
 */
package brivelin.app.core;

import android.content.Context;

import com.inmobi.ads.InMobiInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InMobi ids from the ad config ("inmobi") and the state of its interstitial.
 */
public final class InMobiConfig {
    public long bannerId;
    public long rectBannerId;
    /** The interstitial placement ("inter_id"). */
    public long placementId;
    public boolean initialized;
    public boolean loading;
    public boolean loaded;
    public InMobiInterstitial interstitial;

    /** The consent object InMobiSdk.init and updateGDPRConsent take. */
    public static JSONObject consentJson(Context context, boolean consentAvailable) {
        JSONObject consent = new JSONObject();
        // put with a non-null key and a boolean or string value does not throw, so the empty catch
        // still returns a complete object.
        try {
            consent.put("gdpr_consent_available", consentAvailable);
            // "gdpr" is always the string "0" here, whatever consentAvailable says.
            consent.put("gdpr", "0");
        } catch (JSONException e) {
        }
        return consent;
    }
}
