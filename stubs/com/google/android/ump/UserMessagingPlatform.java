// Stand-in for the Google UMP consent SDK, com.google.android.ump.UserMessagingPlatform: consent is not
// required here, so no form is ever loaded or shown; the dismissed listener runs at once (on the main
// looper) with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.consent_sdk.zzj;

public final class UserMessagingPlatform {
    private static zzj consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new zzj(context.getApplicationContext());
        }
        return consentInformation;
    }

    /**
     * The activity is never used, and the dismissed listener always runs with no error; the real
     * SDK first shows the form over the activity when consent is required.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
