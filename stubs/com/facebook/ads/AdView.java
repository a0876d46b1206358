// Stand-in for Meta Audience Network com.facebook.ads.AdView: an empty banner view; no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private String placementId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * This stub drops adSize, while the Audience Network AdView uses it to size the banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public AdViewLoadConfig.Builder buildLoadAdConfig() {
        return new AdViewLoadConfig.Builder();
    }

    /** Never fills: the listener's onError runs with AdError.NO_FILL on the main looper. */
    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        if (listener == null || destroyed) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    /** Stand-in for AdView.AdViewLoadConfig and its builder. */
    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }

        public static class Builder {
            private AdListener listener;

            public Builder withAdListener(AdListener listener) {
                this.listener = listener;
                return this;
            }

            public AdViewLoadConfig build() {
                return new AdViewLoadConfig(listener);
            }
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
