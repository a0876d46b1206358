/*
 * Runs one deferred action chosen by kind, with its arguments kept in untyped final fields that
 * each case casts to the types it needs. Kind 8 removes a download's file and its media record.
 * Kind 5 puts a banner from a named ad network into a slot's container, and falls back to
 * InterstitialAds.showFromList when that network is not set up or its load fails. Any other kind
 * returns at once.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.net.Uri;

import brivelin.app.lee.dlqwert.DownloadInfo;

/**
 * A Runnable whose kind picks the action; a to d are its arguments. Kind 8 deletes a download's
 * file (a DownloadInfo, b Context, c file path) and its media store entry (d Uri).
 */
public final class q5_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final int kind;
    public final boolean f;

    /**
     * Leaves f false; every other field is taken as given.
     */
    public q5_2(Object a, Object b, Object c, Object d, int kind) {
        this(a, b, c, d, kind, false);
    }

    public q5_2(Object a, Object b, Object c, Object d, int kind, boolean f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        // e always holds the same object as d.
        this.e = d;
        this.kind = kind;
        this.f = f;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8: {
                Context context = (Context) this.b;
                DownloadInfo info = (DownloadInfo) this.a;
                // A null record skips only the file removal; the media entry in d is still deleted
                // below.
                if (info != null) {
                    storage.DownloadRecords.deleteFile(context, info, (String) this.c);
                }
                // Passes the application context rather than the context in b itself.
                storage.DownloadRecords.deleteMediaEntry(context.getApplicationContext(), (Uri) this.d);
                return;
            }
            case 5: {
                // InterstitialAds' banner rotation: shows network b's banner for slot c (its view
                // the container, its adapter the size, "rect" or a banner) in activity d. A failed
                // load hands the slot to the next network (showFromList).
                final brivelin.app.core.InterstitialAds ads = (brivelin.app.core.InterstitialAds) this.a;
                final String network = (String) this.b;
                final brivelin.app.core.RewardCallback slot = (brivelin.app.core.RewardCallback) this.c;
                final android.app.Activity activity = (android.app.Activity) this.d;
                // A slot whose view is not a ViewGroup gets nothing: the method returns without
                // trying another network.
                if (!(slot.view instanceof android.view.ViewGroup)) return;
                android.view.ViewGroup container = (android.view.ViewGroup) slot.view;
                // Example: adapter "rect" asks for a 300x250 medium rectangle from admob or a
                // 250-high rectangle from fb; any other value, null included, gives the standard
                // banner size.
                boolean rect = "rect".equals(slot.adapter);
                android.view.View banner = null;
                if ("admob".equals(network) && ads.admob != null) {
                    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
                    adView.setAdSize(rect ? com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE : com.google.android.gms.ads.AdSize.BANNER);
                    // A rectangle uses interstitialId when it is set; otherwise it falls back to
                    // adUnitId, as every plain banner does.
                    adView.setAdUnitId(rect && ads.admob.interstitialId != null ? ads.admob.interstitialId : ads.admob.adUnitId);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                            // Hands the same activity and slot back to showFromList, naming admob
                            // as the network that failed.
                            ads.showFromList(activity, slot, "admob");
                        }
                    });
                    banner = adView;
                    // Old views are removed, and the new banner is added and stored in
                    // slot.callback before the load starts.
                    container.removeAllViews();
                    container.addView(banner);
                    slot.callback = banner;
                    adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                } else if ("fb".equals(network) && ads.facebook != null) {
                    // Same choice as above: rectBannerId only for a rectangle with that id set,
                    // else bannerId.
                    String id = rect && ads.facebook.rectBannerId != null ? ads.facebook.rectBannerId : ads.facebook.bannerId;
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, id,
                            rect ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    banner = adView;
                    container.removeAllViews();
                    container.addView(banner);
                    slot.callback = banner;
                    // Load results go to AdLoadListener, which is given the activity, the slot and
                    // the ads object.
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(new brivelin.app.core.AdLoadListener(activity, slot, ads)).build());
                } else if ("inmobi".equals(network) && ads.inMobi != null && ads.inMobi.initialized) {
                    // An id of 0 or below counts as unset, so rect with rectBannerId 0 loads
                    // bannerId.
                    long id = rect && ads.inMobi.rectBannerId > 0 ? ads.inMobi.rectBannerId : ads.inMobi.bannerId;
                    com.inmobi.ads.InMobiBanner adView = new com.inmobi.ads.InMobiBanner(activity, id);
                    adView.setListener(new brivelin.app.core.BannerAdListener(activity, slot, ads));
                    banner = adView;
                    container.removeAllViews();
                    container.addView(banner);
                    slot.callback = banner;
                    adView.load();
                } else {
                    // Unknown names, or a known network whose settings are missing, go straight to
                    // showFromList with this network's name.
                    ads.showFromList(activity, slot, network);
                }
                return;
            }
            default:
                return;
        }
    }
}
