package brivelin.app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.cg_2;
import com.google.android.gms.internal.ads.j9_2;
import com.google.android.gms.internal.ads.q5_2;
import com.google.android.ump.ConsentInformation;
import com.google.android.gms.internal.measurement.e4_2;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.otaliastudios.zoom.ZoomSurfaceView;

import app.bridge.CallbackHandler;
import files.FileUtils;
import ud.HeaderList;
import brivelin.app.browser.WvqwertActivityQw;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import app.report.encoding.Preconditions2;
import app.wrapper.DelegateHolder;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.regex.Pattern;

public final class DeferredTask implements Runnable{
   public final int kind;
   public final Object first;
   public final Object second;

    public DeferredTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Same as the three-argument form, but takes the two targets in reverse order.
    public DeferredTask(int kind,Object second,Object first,boolean flag) {
       this.kind=kind;
       this.second=second;
       this.first=first;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0: {
                InterstitialAds adsManager = (InterstitialAds) first;
                Activity activity = (Activity) second;
                AdState admob = adsManager.admob;
                if (admob != null) {
                    long loadedAt = admob.loadedAt;
                    if (loadedAt == 0L || !AppOpenAdManager.isFresh(loadedAt)) {
                        admob.loadedAd = null;
                    }
                    if (admob.adUnitId != null && admob.loadedAd == null && !admob.loading) {
                        admob.loading = true;
                        Timer timer = new Timer();
                        timer.schedule(new AdTimerTask(admob, 0), 15000L);
                        AdRequest request = new AdRequest.Builder().build();
                        InterstitialAd.load(activity, admob.adUnitId, request, new cg_2(admob, timer));
                    }
                }
                FacebookConfig facebook = adsManager.facebook;
                if (facebook != null && facebook.placementId != null && !facebook.loading) {
                    com.facebook.ads.InterstitialAd current = facebook.interstitialAd;
                    if (current == null || !current.isAdLoaded() || facebook.interstitialAd.isAdInvalidated()) {
                        facebook.loading = true;
                        Timer timer = new Timer();
                        timer.schedule(new FacebookTimerTask(facebook, 0), 15000L);
                        com.facebook.ads.InterstitialAd previous = facebook.interstitialAd;
                        if (previous != null) {
                            previous.destroy();
                        }
                        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, facebook.placementId);
                        facebook.interstitialAd = ad;
                        InterstitialAdCallback listener = new InterstitialAdCallback(facebook, adsManager, activity, timer);
                        ad.loadAd(ad.buildLoadAdConfig().withAdListener(listener).build());
                    }
                }
                InMobiConfig inMobi = adsManager.inMobi;
                if (inMobi != null && inMobi.initialized) {
                    long placementId = inMobi.placementId;
                    if (!inMobi.loaded && placementId >= 1L && !inMobi.loading) {
                        inMobi.loading = true;
                        Timer timer = new Timer();
                        timer.schedule(new DispatchTimerTask(1, inMobi), 15000L);
                        (inMobi.interstitial = new InMobiInterstitial(activity, placementId,
                                new InterstitialListener(inMobi, timer, adsManager, activity))).load();
                    }
                }
                return;
            }
            case 1: {
                BillingManager manager = (BillingManager) second;
                if (manager.progressDialog != null) {
                   manager.progressDialog.dismiss();
                   manager.progressDialog = null;
                }
                BillingManager.initiatePurchase((AppCompatActivity) first);
                return;
            }
            case 2: {
                AdsFragment f=(AdsFragment) first;
                if(f.videoUrl!=null){
                    WvqwertActivityQw browser=(WvqwertActivityQw) second;
                    WvqwertActivityQw.injectScript(browser.webView,f.videoUrl);
                }else{
                    AppViewModel.instance.errorsLiveData.setValue(f.videoInfo);
                }
                return;
            }
            case 3: {
                j9_2 forDlFb=(j9_2) first;
                DownloadOptionsAdapter adapter=(DownloadOptionsAdapter) forDlFb.c;
                ElapsedTimer mainTargetTimer=(ElapsedTimer) forDlFb.e;
                Analytics analytics = (Analytics) second;
                mainTargetTimer.addElapsed(analytics.firebaseAnalytics!=null,analytics.startTime);
                if(((PurchaseState) forDlFb.b).enabled){

                    Iterator iterator = ((ArrayList) forDlFb.f).iterator();
                    while(true) {
                        ElapsedTimer targetElapsedTimer;
                        do {
                            if (!iterator.hasNext()) {
                                if (mainTargetTimer.index != -1){
                                  ElapsedTimer.applyState(adapter, mainTargetTimer);
                                }
                                return;
                            }

                            targetElapsedTimer = (ElapsedTimer)iterator.next();
                        } while(targetElapsedTimer.owner.enabled);

                        targetElapsedTimer.addElapsed(analytics.firebaseAnalytics!=null, analytics.startTime);
                        if (targetElapsedTimer.index != -1){
                            ElapsedTimer.applyState(adapter, targetElapsedTimer);
                        }
                    }
                }
                if(mainTargetTimer.index!=-1){
                   ElapsedTimer.applyState(adapter, mainTargetTimer);
                }
                return;
            }
            case 4: {
                q5_2 f2=(q5_2) first;
                ElapsedTimer elapsedTimer=(ElapsedTimer) f2.e;
                Analytics analytics=(Analytics) second;
                elapsedTimer.addElapsed(!(analytics.firebaseAnalytics==null),analytics.startTime);
                ElapsedTimer.applyState((DownloadOptionsAdapter) f2.c,elapsedTimer);
                return;
            }
            case 5: {
                DeferredTask adModel1=(DeferredTask) first;
                ItemViewState adModel2=(ItemViewState) adModel1.first;
                adModel2.progressBar.setVisibility(View.GONE);
                Analytics analytics=(Analytics) second;
                if(analytics.firebaseAnalytics==null){
                    String adapteCurFormatted = Formatter.formatFileSize((Activity) adModel1.second, analytics.startTime);
                    String style = "File Size: ";
                    adModel2.errorView.setText(style + adapteCurFormatted);
                }else adModel2.errorView.setVisibility(View.VISIBLE);
                return;
            }
            case  6: {
                ItemViewState adModel =(ItemViewState) first;
                Activity activity = (Activity) second;
                Analytics analytics=AppUtils2.fetchFileInfo(adModel.pathText,adModel.json);
                if(!AppUtils2.isActivityGone(activity) && adModel.enabled){
                    activity.runOnUiThread(new DeferredTask(5,this,analytics));
                }
                return;
            }
            case 7:
                ((WvqwertActivityQw)second).webView.loadUrl(((AdsFullscreenFragment)first).adTitle);
                return;
            case 8: {
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse((String) second));
                ((ExoPlayer) first).setMediaItem(mediaItem);
                ((ExoPlayer) first).prepare();
                return;
            }
            case 9: {
                HttpRequestTask task=((HttpRequestTask)first);
                ((androidx.appcompat.app.AlertDialog) task.imageView).dismiss();
                Activity activity1 = (Activity)task.context;
                e4_2 extras = (e4_2) second;
                if (activity1 == null || !AppUtils2.isActivityGone(activity1)) {
                    if (extras.d != null) {
                        AppUtils2.showMessage(activity1,"Error", (String) extras.d);
                    } else {
                            switch ((String) extras.b) {
                                case "http_cb_main":
                                    if (activity1 instanceof MainActivity && !MainActivity.readyFlag) {
                                        MainActivity.readyFlag = true;

                                        AppUtils2.handleMainResponse((MainActivity) activity1, (String) extras.e);
                                    }
                                    break;
                                case "http_cb_web":
                                    String temp01 = AppUtils2.webCallbackScript;
                                    if (temp01 != null && activity1 instanceof WvqwertActivityQw) {
                                        WvqwertActivityQw temp02 = (WvqwertActivityQw) activity1;
                                        if (temp02.webView != null) {
                                            String temp03 = String.valueOf(Math.random());
                                            ActivityHolder.DATA_HOLDER.put(temp03, (String) extras.e);
                                            temp01 = temp01.replaceFirst(Pattern.quote("<|lee_replace|>"),
                                                    "{req_id:\"" + (String) extras.c + "\""
                                                            + ",res_id:\"" + temp03 + "\"" + "}");
                                            WvqwertActivityQw.injectScript(temp02.webView, temp01);
                                        }
                                    }
                                    break;
                            }
                    }
                }
                if(task.owner!=null) AppUtils2.showMessage(activity1,"Message",
                         (extras.d != null) ? "Error: Some error occured..." : (String)task.owner);
                return;
            }
            case 10: {
                MainActivity act=(MainActivity)second;
                if(!AppUtils2.isActivityGone(act)){
                    ConsentInformation consentInfo = (ConsentInformation) ((DelegateHolder) first).value;
                    int obtained = 0;
                    if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                        obtained = 1;
                    }
                    InterstitialAds ads = InterstitialAds.instance;
                    if (ads != null) {
                        int notObtained = obtained ^ 1;
                        if (ads.inMobi != null) {
                            InMobiSdk.updateGDPRConsent(InMobiConfig.consentJson(act, notObtained != 0));
                        }
                    }
                }
                return;
            }
            case 11:
                if(!AppUtils2.isActivityGone((MainActivity)second))
                    ((View)first).setVisibility(View.VISIBLE);
                return;
            case 12: {
                Preconditions2 f=(Preconditions2)second;
                String logType=Uri.parse(f.getUri().toString()).getQueryParameter("file");
                    if(logType!=null){
                        String groupQ;
                        AssetManager assetManager = ((HttpMyService)((CallbackHandler)first).target).getAssets();
                        InputStream sampleDuration = null;
                        try {
                            sampleDuration = assetManager.open(logType);
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                        if(sampleDuration!=null){
                            try{

                                int fileLength=sampleDuration.available();
                                groupQ=FileUtils.getMimeType(logType);
                                if(groupQ==null)groupQ="application/octet-stream";
                            HeaderList machineContacts=f.getSettings();
                                HttpServeUtil.addResponseHeaders(machineContacts,groupQ,fileLength);
                            f.writeEntry(0xc8,fileLength);

                                  OutputStream skeleton=f.openOutputStream();
                                byte[] loDat = new byte[(int) Math.min(0x19000,fileLength)];
                                    long sum=0l;
                                     int count;
                                     while ((count = sampleDuration.read(loDat)) > 0) {
                                       skeleton.write(loDat, 0, count);
                                       sum+=count;
                                       if(sum>=fileLength){
                                           break;
                                       }
                                             loDat = new byte[(int)Math.min(0x19000, fileLength - sum)];
                                    }
                            }catch(IOException ioException){
                                  ioException.printStackTrace();
                            }finally{
                              RemoteService.closeQuietly(sampleDuration);
                              HttpServeUtil.sendTextResponse(f,400, "Error: Missed request maybe?","text/plain");
                            }
                         return;
                        }
                    }
                    HttpServeUtil.sendTextResponse(f,404, "Error: Unknown error[local]","text/plain");

                return;
            }
            case 13: {
                StorageCleaner slop=(StorageCleaner) first;
                String addressQZcase= (String) second;
                Context context = (Context) slop.context;
                TextView  messView = (TextView)slop.messageView;
                if(slop.mode == 1){
                    ((LinearLayout)slop.progressLayout).setVisibility(View.GONE);
                    String message = addressQZcase + " of space can be freed up";
                             messView.setText(message);
                    messView.setVisibility(View.VISIBLE);
                } else {
                    ((AlertDialog) slop.dialog).dismiss();
                    if (addressQZcase == null)
                        AppUtils2.showMessage(context, "SUCCESS", (String) ((View) slop.sizeView).getTag() + " of space successfully freed.");
                    else AppUtils2.showMessage(context, "ERROR", addressQZcase);}

                return;
            }
            case 14: {
                BackgroundActionTask task1=(BackgroundActionTask)first;
                String groupQ=(String)second;
                if(groupQ!=null) groupQ="'" + Uri.encode(groupQ) + "'";
                else groupQ="";
                String groupQ2 = groupQ;
                    WvqwertActivityQw.injectScript(task1.task.activity.webView, "(function(){window.ph_fn_saved(" + groupQ2 + ")}())");

                return;
            }
            case 15: {
                ((SeekTouchListener)first).minX=((SeekTouchListener)first).seekBarContainer.getLeft()-((NewExoAct)second).seekThumb.getWidth()/2;
                ((SeekTouchListener)first).maxX=((SeekTouchListener)first).seekBarContainer.getRight()-((NewExoAct)second).seekThumb.getWidth()/2;
                ((SeekTouchListener)first).barWidth=((SeekTouchListener)first).maxX-((SeekTouchListener)first).minX;
                ((NewExoAct)second).seekThumb.setX(((SeekTouchListener)first).minX);
                        View v=((SeekTouchListener)first).dragHandle;
                        v.getLeft();
                        v.getRight();
                                v.getWidth();
                return;
            }
            case 16:
                ((ZoomState)first).overlayMargin+=((View)second).getHeight();
                return;
            case 17:
                ((ZoomState)first).overlayMargin+=((NewExoAct)second).touchController.controller.getHeight();
                return;
            default: {
                ZoomSurfaceView prime= (( ZoomState) first).zoomView;
                androidx.media3.common.VideoSize transform=(androidx.media3.common.VideoSize) second;
                float tempZoom=transform.width;
                float loCx=transform.height;
                com.otaliastudios.zoom.ZoomEngine engine=prime.getEngine();
                if(engine.getContentWidth()!=tempZoom || engine.getContentHeight()!=loCx){  prime.setContentSize(tempZoom, loCx);
                    }
                    return;
            }

        }

    }

}
