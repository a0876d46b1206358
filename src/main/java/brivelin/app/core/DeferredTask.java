/*
 * A Runnable that packs many small deferred jobs into one class. The int kind selects a branch in
 * run(), and the two Object slots are cast to whatever that branch needs, so each kind must be
 * paired with matching argument types or run() throws ClassCastException. Most kinds are posted to
 * the UI thread to update views, dialogs, WebViews or players after background work. Kind 6 looks
 * up file info and then posts kind 5 with itself in the first slot, chaining two tasks. Other
 * kinds reload interstitial ads from three networks, resume billing, serve asset files over HTTP,
 * and adjust seek-bar and zoom geometry.
 */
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
import com.google.android.gms.internal.ads.InterstitialLoadCallback;
import com.google.android.gms.internal.ads.j9_2;
import com.google.android.gms.internal.ads.q5_2;
import com.google.android.ump.ConsentInformation;
import com.google.android.gms.internal.measurement.HttpResult;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.otaliastudios.zoom.ZoomSurfaceView;

import app.bridge.CallbackHandler;
import files.FileUtils;
import ud.HeaderList;
import brivelin.app.browser.WvqwertActivityQw;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import app.report.encoding.HttpExchange;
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
            // Refreshes every configured ad network independently. Each one starts a new load only
            // if nothing usable is cached and no load is already running, and each arms a task
            // that fires after 15000 ms alongside the load.
            case 0: {
                InterstitialAds adsManager = (InterstitialAds) first;
                Activity activity = (Activity) second;
                AdState admob = adsManager.admob;
                if (admob != null) {
                    long loadedAt = admob.loadedAt;
                    // A load time of zero means no ad was ever stored. A cached ad that is no
                    // longer fresh is dropped so the check below reloads it.
                    if (loadedAt == 0L || !AppOpenAdManager.isFresh(loadedAt)) {
                        admob.loadedAd = null;
                    }
                    if (admob.adUnitId != null && admob.loadedAd == null && !admob.loading) {
                        admob.loading = true;
                        Timer timer = new Timer();
                        timer.schedule(new AdTimerTask(admob, 0), 15000L);
                        AdRequest request = new AdRequest.Builder().build();
                        InterstitialAd.load(activity, admob.adUnitId, request, new InterstitialLoadCallback(admob, timer));
                    }
                }
                FacebookConfig facebook = adsManager.facebook;
                if (facebook != null && facebook.placementId != null && !facebook.loading) {
                    com.facebook.ads.InterstitialAd current = facebook.interstitialAd;
                    // Reloads when there is no ad, it has not loaded, or it has been invalidated.
                    // The previous instance is destroyed before being replaced.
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
                    // Placement ids below 1 are treated as unset, so no load is attempted.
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
            // Dismisses the progress dialog that prepareBilling showed, and clears it so the next
            // prepareBilling call creates a fresh one, before reopening the purchase screen.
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
            // Adds the fetched size to this row's total. If the row's state is enabled, every
            // other total in the list whose owner is not enabled gets the same size, and each
            // total with an index other than -1 is applied to the adapter. The row's own total is
            // applied last in both paths, and only if its index is not -1.
            case 3: {
                j9_2 row=(j9_2) first;
                DownloadOptionsAdapter adapter=(DownloadOptionsAdapter) row.c;
                SizeTotal rowTotal=(SizeTotal) row.e;
                Analytics analytics = (Analytics) second;
                rowTotal.addSize(analytics.firebaseAnalytics!=null,analytics.startTime);
                if(((PurchaseState) row.b).enabled){

                    Iterator iterator = ((ArrayList) row.f).iterator();
                    while(true) {
                        SizeTotal total;
                        do {
                            if (!iterator.hasNext()) {
                                if (rowTotal.index != -1){
                                  SizeTotal.applyState(adapter, rowTotal);
                                }
                                return;
                            }

                            total = (SizeTotal)iterator.next();
                        } while(total.owner.enabled);

                        total.addSize(analytics.firebaseAnalytics!=null, analytics.startTime);
                        if (total.index != -1){
                            SizeTotal.applyState(adapter, total);
                        }
                    }
                }
                if(rowTotal.index!=-1){
                   SizeTotal.applyState(adapter, rowTotal);
                }
                return;
            }
            case 4: {
                q5_2 row=(q5_2) first;
                SizeTotal total=(SizeTotal) row.e;
                Analytics analytics=(Analytics) second;
                total.addSize(!(analytics.firebaseAnalytics==null),analytics.startTime);
                SizeTotal.applyState((DownloadOptionsAdapter) row.c,total);
                return;
            }
            // Second half of kind 6. The item and the activity are read back from the kind 6 task
            // passed in first. When firebaseAnalytics is null, startTime is formatted as a file
            // size, e.g. 1536 shows as "File Size: 1.50 kB" (the exact text depends on the locale
            // and unit system). Otherwise the error view is just made visible.
            case 5: {
                DeferredTask fetchTask=(DeferredTask) first;
                ItemViewState item=(ItemViewState) fetchTask.first;
                item.progressBar.setVisibility(View.GONE);
                Analytics analytics=(Analytics) second;
                if(analytics.firebaseAnalytics==null){
                    String size = Formatter.formatFileSize((Activity) fetchTask.second, analytics.startTime);
                    String label = "File Size: ";
                    item.errorView.setText(label + size);
                }else item.errorView.setVisibility(View.VISIBLE);
                return;
            }
            // Looks up file info on the calling thread. The result is posted to the UI thread as
            // kind 5 only if the activity is still alive and the item is still enabled, so stale
            // rows are not updated.
            case  6: {
                ItemViewState item =(ItemViewState) first;
                Activity activity = (Activity) second;
                Analytics analytics=AppUtils2.fetchFileInfo(item.pathText,item.json);
                if(!AppUtils2.isActivityGone(activity) && item.enabled){
                    activity.runOnUiThread(new DeferredTask(5,this,analytics));
                }
                return;
            }
            case 7:
                ((WvqwertActivityQw)second).webView.loadUrl(((AdsFullscreenFragment)first).adTitle);
                return;
            // Setting the item and then calling prepare starts buffering. The URL in second must
            // parse as a Uri.
            case 8: {
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse((String) second));
                ((ExoPlayer) first).setMediaItem(mediaItem);
                ((ExoPlayer) first).prepare();
                return;
            }
            // Dismisses the request's dialog first, then handles the result only if there is no
            // activity or the activity is still alive. Errors are shown directly. Otherwise the
            // callback name selects the handler, and unknown names are ignored.
            case 9: {
                HttpRequestTask task=((HttpRequestTask)first);
                ((androidx.appcompat.app.AlertDialog) task.imageView).dismiss();
                Activity activity = (Activity)task.context;
                HttpResult result = (HttpResult) second;
                if (activity == null || !AppUtils2.isActivityGone(activity)) {
                    if (result.error != null) {
                        AppUtils2.showMessage(activity,"Error", (String) result.error);
                    } else {
                            switch ((String) result.callbackName) {
                                case "http_cb_main":
                                    // readyFlag is static, so the main response is handled at most
                                    // once per process even if the request completes again.
                                    if (activity instanceof MainActivity && !MainActivity.readyFlag) {
                                        MainActivity.readyFlag = true;

                                        AppUtils2.handleMainResponse((MainActivity) activity, (String) result.body);
                                    }
                                    break;
                                case "http_cb_web":
                                    String script = AppUtils2.webCallbackScript;
                                    if (script != null && activity instanceof WvqwertActivityQw) {
                                        WvqwertActivityQw browser = (WvqwertActivityQw) activity;
                                        if (browser.webView != null) {
                                            // The response body is stored under a random key, and
                                            // only that key goes into the script. The first
                                            // placeholder becomes an object literal such as
                                            // {req_id:"tag",res_id:"0.42"}, which the page uses to
                                            // look up the body.
                                            String dataId = String.valueOf(Math.random());
                                            ActivityHolder.DATA_HOLDER.put(dataId, (String) result.body);
                                            script = script.replaceFirst(Pattern.quote("<|lee_replace|>"),
                                                    "{req_id:\"" + (String) result.requestTag + "\""
                                                            + ",res_id:\"" + dataId + "\"" + "}");
                                            WvqwertActivityQw.injectScript(browser.webView, script);
                                        }
                                    }
                                    break;
                            }
                    }
                }
                // A non-null owner text is shown after any result, replaced by a generic error
                // message when the request failed.
                if(task.owner!=null) AppUtils2.showMessage(activity,"Message",
                         (result.error != null) ? "Error: Some error occured..." : (String)task.owner);
                return;
            }
            case 10: {
                MainActivity act=(MainActivity)second;
                if(!AppUtils2.isActivityGone(act)){
                    // Status OBTAINED gives obtained = 1, so notObtained = 0 and false is passed
                    // to consentJson. Any other status passes true. InMobi is updated only when
                    // the interstitial manager exists and has an InMobi config.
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
            // Serves the asset named by the "file" query parameter. A missing parameter or an
            // asset that cannot be opened gets a 404.
            case 12: {
                HttpExchange exchange=(HttpExchange)second;
                String fileName=Uri.parse(exchange.getUri().toString()).getQueryParameter("file");
                    if(fileName!=null){
                        String mimeType;
                        AssetManager assetManager = ((HttpMyService)((CallbackHandler)first).target).getAssets();
                        InputStream input = null;
                        try {
                            input = assetManager.open(fileName);
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                        if(input!=null){
                            try{

                                int fileLength=input.available();
                                mimeType=FileUtils.getMimeType(fileName);
                                if(mimeType==null)mimeType="application/octet-stream";
                            HeaderList headers=exchange.getResponseHeaders();
                                HttpServeUtil.addResponseHeaders(headers,mimeType,fileLength);
                            exchange.sendResponseHeaders(200,fileLength);

                                  OutputStream out=exchange.openOutputStream();
                                // The copy buffer is capped at 0x19000 bytes and shrinks to the
                                // bytes remaining, e.g. a 300-byte file uses a 300-byte buffer.
                                // The loop stops once the running total reaches the length
                                // reported by available(). For an empty file the buffer has zero
                                // length, read returns 0, and nothing is copied.
                                byte[] buffer = new byte[(int) Math.min(0x19000,fileLength)];
                                    long sum=0l;
                                     int count;
                                     while ((count = input.read(buffer)) > 0) {
                                       out.write(buffer, 0, count);
                                       sum+=count;
                                       if(sum>=fileLength){
                                           break;
                                       }
                                             buffer = new byte[(int)Math.min(0x19000, fileLength - sum)];
                                    }
                            }catch(IOException ioException){
                                  ioException.printStackTrace();
                            }finally{
                              RemoteService.closeQuietly(input);
                              HttpServeUtil.sendTextResponse(exchange,400, "Error: Missed request maybe?","text/plain");
                            }
                         return;
                        }
                    }
                    HttpServeUtil.sendTextResponse(exchange,404, "Error: Unknown error[local]","text/plain");

                return;
            }
            // Mode 1 reports how much space can be freed inline. Any other mode closes the dialog
            // and reports success when result is null; a non-null result is treated as the error
            // text.
            case 13: {
                StorageCleaner cleaner=(StorageCleaner) first;
                String result= (String) second;
                Context context = (Context) cleaner.context;
                TextView  messageView = (TextView)cleaner.messageView;
                if(cleaner.mode == 1){
                    ((LinearLayout)cleaner.progressLayout).setVisibility(View.GONE);
                    String message = result + " of space can be freed up";
                             messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    ((AlertDialog) cleaner.dialog).dismiss();
                    if (result == null)
                        AppUtils2.showMessage(context, "SUCCESS", (String) ((View) cleaner.sizeView).getTag() + " of space successfully freed.");
                    else AppUtils2.showMessage(context, "ERROR", result);}

                return;
            }
            case 14: {
                BackgroundActionTask task=(BackgroundActionTask)first;
                String saved=(String)second;
                // The saved value is URI-encoded and single-quoted so it can be passed safely as a
                // JavaScript string argument. With no value, the callback is called without
                // arguments.
                if(saved!=null) saved="'" + Uri.encode(saved) + "'";
                else saved="";
                    WvqwertActivityQw.injectScript(task.task.activity.webView, "(function(){window.ph_fn_saved(" + saved + ")}())");

                return;
            }
            // Keeps the thumb's centre within the bar. For left 40, right 440 and a thumb width of
            // 20: minX = 30, maxX = 430, barWidth = 400, and the thumb starts at 30.
            case 15: {
                ((SeekTouchListener)first).minX=((SeekTouchListener)first).seekBarContainer.getLeft()-((NewExoAct)second).seekThumb.getWidth()/2;
                ((SeekTouchListener)first).maxX=((SeekTouchListener)first).seekBarContainer.getRight()-((NewExoAct)second).seekThumb.getWidth()/2;
                ((SeekTouchListener)first).barWidth=((SeekTouchListener)first).maxX-((SeekTouchListener)first).minX;
                ((NewExoAct)second).seekThumb.setX(((SeekTouchListener)first).minX);
                return;
            }
            // Kinds 16 and 17 add a view's measured height to the overlay margin. They run after
            // layout so the height is not still zero.
            case 16:
                ((ZoomState)first).overlayMargin+=((View)second).getHeight();
                return;
            case 17:
                ((ZoomState)first).overlayMargin+=((NewExoAct)second).touchController.controller.getHeight();
                return;
            // Covers every kind above 17. It sets the content size only when the video dimensions
            // differ from what the zoom engine already has, which avoids needless re-layouts.
            default: {
                ZoomSurfaceView zoomView= (( ZoomState) first).zoomView;
                androidx.media3.common.VideoSize videoSize=(androidx.media3.common.VideoSize) second;
                float width=videoSize.width;
                float height=videoSize.height;
                com.otaliastudios.zoom.ZoomEngine engine=zoomView.getEngine();
                if(engine.getContentWidth()!=width || engine.getContentHeight()!=height){  zoomView.setContentSize(width, height);
                    }
                    return;
            }

        }

    }

}
