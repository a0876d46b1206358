package com.google.android.gms.internal.ads;

import android.content.Context;
import android.text.Html;

import app.report.encoding.Preconditions2;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.MainActivity;
import brivelin.app.lee.dlqwert.Constants;
import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadJob;

/**
 * Creates a download from the download dialog: records it (com.bumptech.glide.f.f), keeps the
 * second part's URL when there is one, adds it to the download map and queues it.
 */
public final class sf_2 implements Runnable {
    public final Context a;
    public final long b;
    public final String c;
    public final String d;
    public final String e;
    public final String f;

    /**
     * id -1 takes the current time as the new download's id. from is the page the link came
     * from, extraUrl the second part (an audio track joined after download) or null.
     */
    public sf_2(Context context, long id, String from, String name, String url, String extraUrl) {
        this.a = context;
        this.b = id;
        this.c = from;
        this.d = name;
        this.e = url;
        this.f = extraUrl;
    }

    @Override
    public final void run() {
        Context context = this.a;
        if (Constants.downloads == null) {
            com.bumptech.glide.f.e(context);
        }
        long id = this.b == -1L ? System.currentTimeMillis() : this.b;
        DownloadInfo info = new DownloadInfo();
        info.id = id;
        info.title = this.d;
        info.downloadUrl = this.e;
        info.pageUrl = this.c;
        int threads = AppUtils2.intPref(context, "sp_slow_speed_threads", -1);
        if (threads > 0) {
            info.connections = threads;
        }
        info.destinationPath = MainActivity.getSaveLocation(context);
        com.bumptech.glide.f.f(context, info);
        if (this.f != null && !this.f.isEmpty()) {
            com.bumptech.glide.f.i(context, Preconditions2.describe(id), this.f);
        }
        if (DownloadJob.isM3u8Url(info.downloadUrl)) {
            info.manager = new DownloadJob(info);
            info.resumable = true;
        }
        info.description = Html.fromHtml("&#10148; Click to download", 0);
        Constants.downloads.put(id, info);
        int chunks = AppUtils2.intPref(context, "sp_slow_speed_chunks", -1);
        Constants.queueDownload(context, info, false, chunks != -1 ? chunks * 1024 : -1);
    }
}
