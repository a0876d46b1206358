/*
 * Serves as the completion callback for both Mobile Ads and Audience Network initialisation. Both
 * methods are empty, so the status and result are dropped and no state is kept.
 */
package brivelin.app.core;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Init listener for MobileAds and Audience Network; the ads load later, so nothing waits on it.
 */
public final class AdMobInitListener implements OnInitializationCompleteListener, AudienceNetworkAds.InitListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
    }
}
