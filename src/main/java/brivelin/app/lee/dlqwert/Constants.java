package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.internal.ads.o10;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.content.ContextCompat;
import brivelin.app.core.Analytics;
import brivelin.app.core.AppUtils2;

import java.util.concurrent.ConcurrentHashMap;

public abstract class Constants {
    public static final ConcurrentHashMap<Long, DownloadTask> runningTasks = new ConcurrentHashMap<>();
    public static int counter = 0;
    /**
     * Request codes of the notifications' tap intents.
     */
    public static int notificationCounter = 0;
    public static ConcurrentHashMap<Long, DownloadInfo> downloads = null;

    public static String colorToHex(Context context, int colorRes) {
        // With the alpha byte set, toHexString gives 8 ARGB digits and substring(2) drops the
        // alpha byte. For example, 0xFF336699 gives "ff336699", which becomes "#336699".
        return "#".concat(Integer.toHexString(context.getColor(colorRes) | 0xFF000000).substring(2));
    }

    /**
     * Returns the id value of some active or running entry, or -1 when the map is
     * null or has no such entry. ConcurrentHashMap iteration order is undefined, so with several
     * matches, which one is returned is arbitrary.
     */
    public static long getActiveDownloadId() {
        ConcurrentHashMap downloads = Constants.downloads;
        if (downloads != null) {
            for (Object key : downloads.keySet()) {
                Long l = (Long) key;
                DownloadInfo downloadInfo = Constants.downloads.get(l);
                if (downloadInfo != null && (downloadInfo.active || runningTasks.containsKey(downloadInfo.id))) {
                    return downloadInfo.id;
                }
            }
        }
        return -1L;
    }

    public static void queueDownload(Context context, DownloadInfo downloadInfo, boolean requeue, int chunkSize) {
        AppUtils2.ensureInitialized(context);
        String host = downloadInfo.extraUrl;
        if (host != null) {
            host = Uri.parse(host).getHost();
        }
        if (Analytics.instance == null) {
            Analytics.instance = new Analytics(context);
        }
        Bundle bundle = new Bundle();
        bundle.putString("event", host == null ? "download" : host);
        bundle.toString();
        ((FirebaseAnalytics) Analytics.instance.firebaseAnalytics).logEvent("hd_download", bundle);
        downloadInfo.chunkSize = chunkSize;
        long activeId = getActiveDownloadId();
        if (activeId != -1L) {
            long order = downloadInfo.id;
            // The entry that is itself active keeps its place (queueOrder).
            if (order != activeId) {
                if (!requeue) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // New entries are ordered by time plus a counter that breaks ties within the
                    // same millisecond. For example, counter 4 and time 1000 give 1005.
                    order = ++counter + currentTimeMillis;
                }
                downloadInfo.queueOrder = order;
            }
            if (requeue) {
                Handler handler = DlqwertActivityQw.handler;
                if (handler != null) {
                    handler.obtainMessage(11, downloadInfo).sendToTarget();
                }
            }
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (!AppUtils2.isActivityGone(activity)) {
                activity.runOnUiThread(new o10(7, activity, "Files added to the queue for download..."));
            }
        } else {
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            if (!AppUtils2.isActivityGone(activity)) {
                activity.runOnUiThread(new o10(7, activity, "Download started..."));
            }
            downloadInfo.error = null;
            downloadInfo.status = null;
            downloadInfo.timeLeft = null;
            downloadInfo.description = null;
            downloadInfo.finalPath = null;
            downloadInfo.queueOrder = -1L;
            // active=true is what getActiveDownloadId checks, so later calls queue behind this
            // download.
            downloadInfo.active = true;
            downloadInfo.state = 1;
            downloadInfo.progress = -1;
            Handler handler = DlqwertActivityQw.handler;
            if (handler != null) {
                handler.obtainMessage(!requeue ? 10 : 11, downloadInfo).sendToTarget();
            }
            Intent intent = new Intent(context, DlqwertServiceQw.class);
            intent.setAction("action_download");
            intent.putExtra("intent_dl_id", downloadInfo.id);
            try {
                // From API 26 on, a service started from the background must be started as a
                // foreground service. A start failure leaves the download stopped, not active.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                    return;
                }
                context.startService(intent);
            } catch (Exception e) {
                downloadInfo.active = false;
                downloadInfo.state = -1;
            }
        }
    }
}
