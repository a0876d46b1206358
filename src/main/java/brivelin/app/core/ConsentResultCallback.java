package brivelin.app.core;

import com.google.android.gms.internal.consent_sdk.zzj;

import errors.ConsentFormError;
import listeners.ConsentFormListener;
import support.DelegateHolder;

import org.json.JSONObject;

public final class ConsentResultCallback implements ConsentFormListener {
    public final DelegateHolder consent;
    public final MainActivity activity;
    public final ThreadBase successAction;
    public final JSONObject errorData;

    public ConsentResultCallback(DelegateHolder consent, MainActivity activity, ThreadBase successAction, JSONObject errorData) {
        this.consent = consent;
        this.activity = activity;
        this.successAction = successAction;
        this.errorData = errorData;
    }

    @Override
    public final void onResult(ConsentFormError loadError) {
        MainActivity activity = this.activity;
        if (loadError != null) {
            if(((zzj)consent.delegate).a()) {

                activity.runOnUiThread(successAction);
            }
            return;
        }
        TransferUtils.continueStartup(activity,errorData);
    }

}
