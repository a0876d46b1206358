// Stand-in for InMobi com.inmobi.ads.InMobiBanner: an empty banner view; no ad ever fills.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {
    private BannerAdEventListener listener;

    /**
     * The context goes to the layout, but the placement id is dropped; a real banner loads ads for
     * that placement.
     */
    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    /** SDK internal (minified name), compile only. */
    public static void a(InMobiBanner banner, Object action) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Never fills: the listener's onAdLoadFailed runs with NO_FILL on the main looper. */
    public void load() {
        final BannerAdEventListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    /**
     * Does nothing here, whereas the real destroy releases the banner's ad resources.
     */
    public void destroy() {
    }
}
