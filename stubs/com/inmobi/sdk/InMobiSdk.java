// Stand-in for InMobi com.inmobi.sdk.InMobiSdk: init completes without error (the listener runs on the
// main looper); consent updates are kept (the last in consentUpdate, which a test reads) and nothing is
// sent. No ad ever fills.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    private static JSONObject consent;

    /**
     * The context and account id are never read and init always reports success with a null error,
     * unlike the real SDK, which passes an Error when init fails.
     */
    public static void init(Context context, String accountId, JSONObject consentObject, final SdkInitializationListener listener) {
        consent = consentObject;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(null);
            }
        });
    }

    /** The last consent update received (not the one given to init). */
    public static JSONObject consentUpdate;

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
        consentUpdate = consentObject;
    }
}
