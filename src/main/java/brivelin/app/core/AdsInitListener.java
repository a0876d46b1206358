/*
 * Receives the ads SDK's initialization-complete callback and hands the follow-up work to the
 * owning activity's UI thread, keeping the owner, activity and context it was built with for that
 * work.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final Activity activity;
    public final Context context;
    public final AppOpenAdManager owner;

    public AdsInitListener(AppOpenAdManager owner, Activity activity, Context context) {
        this.owner = owner;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {

        androidx.fragment.app.l_2 runnable =
                new androidx.fragment.app.l_2(19, this);
        // runOnUiThread runs the runnable at once when already on the UI thread and queues it
        // otherwise; the initialization status passed in is never read.
        activity.runOnUiThread(runnable);
    }
}
