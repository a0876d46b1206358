// Stand-in for the Google UMP consent SDK's ConsentInformation implementation,
// com.google.android.gms.internal.consent_sdk.zzj: an update always succeeds (on the main looper) and
// gives consent status NOT_REQUIRED; ads may be requested.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public class zzj implements ConsentInformation {
    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    public zzj(Context context) {
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // The parameters and onFailure are ignored, and no consent form or network request ever
        // happens here.
        consentStatus = ConsentStatus.NOT_REQUIRED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    @Override
    public int getConsentStatus() {
        return consentStatus;
    }

    @Override
    public boolean canRequestAds() {
        // This is true even while the status is still UNKNOWN; the UMP SDK answers false then.
        return true;
    }
}
