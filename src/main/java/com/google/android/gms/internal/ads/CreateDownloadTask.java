/*
 * Builds one DownloadInfo from the dialog's values, persists it and registers it in the shared
 * download map before queueing it. The map is loaded first if needed, because the put near the end
 * requires it. Optional thread and chunk preferences override the defaults only when they are set.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.text.Html;

import app.report.encoding.HttpExchange;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.MainActivity;
import brivelin.app.lee.dlqwert.Constants;
import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadJob;

/**
 * Creates a download from the download dialog: records it (com.bumptech.glide.f.saveDownload), keeps the
 * second part's URL when there is one, adds it to the download map and queues it.
 */
public final class CreateDownloadTask implements Runnable {
    public final Context context;
    public final long id;
    public final String from;
    public final String name;
    public final String url;
    public final String extraUrl;

    /**
     * id -1 takes the current time as the new download's id. from is the page the link came
     * from, extraUrl the second part (an audio track joined after download) or null.
     */
    public CreateDownloadTask(Context context, long id, String from, String name, String url, String extraUrl) {
        this.context = context;
        this.id = id;
        this.from = from;
        this.name = name;
        this.url = url;
        this.extraUrl = extraUrl;
    }

    @Override
    public final void run() {
        Context context = this.context;
        // The shared map is filled lazily; without this the put below would hit a null map.
        if (Constants.downloads == null) {
            com.bumptech.glide.f.loadDownloads(context);
        }
        // For example, -1 becomes the current epoch milliseconds, so two downloads created in the
        // same millisecond would share an id.
        long id = this.id == -1L ? System.currentTimeMillis() : this.id;
        DownloadInfo info = new DownloadInfo();
        info.id = id;
        info.title = this.name;
        info.downloadUrl = this.url;
        info.pageUrl = this.from;
        int threads = AppUtils2.intPref(context, "sp_slow_speed_threads", -1);
        // The preference defaults to -1, so unset or non-positive values keep the DownloadInfo
        // default connection count.
        if (threads > 0) {
            info.connections = threads;
        }
        info.destinationPath = MainActivity.getSaveLocation(context);
        // Saved before the extra URL so both records exist under the same id.
        com.bumptech.glide.f.saveDownload(context, info);
        if (this.extraUrl != null && !this.extraUrl.isEmpty()) {
            com.bumptech.glide.f.stringPref(context, HttpExchange.extraKey(id), this.extraUrl);
        }
        // Only m3u8 links get their own DownloadJob and are marked resumable; other URLs keep the
        // defaults.
        if (DownloadJob.isM3u8Url(info.downloadUrl)) {
            info.manager = new DownloadJob(info);
            info.resumable = true;
        }
        info.description = Html.fromHtml("&#10148; Click to download", 0);
        Constants.downloads.put(id, info);
        int chunks = AppUtils2.intPref(context, "sp_slow_speed_chunks", -1);
        // The chunk preference is multiplied by 1024, so 512 gives 524288; an unset value (-1) is
        // passed through as -1.
        Constants.queueDownload(context, info, false, chunks != -1 ? chunks * 1024 : -1);
    }
}
